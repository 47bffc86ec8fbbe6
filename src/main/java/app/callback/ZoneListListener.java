/*
 * Callback receiving a list of ActionItem entries together with a code string.
 */
package app.callback;

import com.belvira.icontrol.entities.ActionItem;

import java.util.List;

public interface ZoneListListener {
    void onZoneList(List<ActionItem> items, String code);
}
