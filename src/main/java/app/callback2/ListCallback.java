/*
 * Callback interface that receives a loaded list of Area entities.
 */
package app.callback2;

import com.belvira.icontrol.entities.Area;

import java.util.List;

/**
 * 区域列表回调
 */
public interface ListCallback {
    void onLoaded(List<Area> areas);
}
