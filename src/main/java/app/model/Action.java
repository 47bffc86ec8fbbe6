/*
 * Plain holder for an action's index and string parameters, which can only be set.
 */
package app.model;

import java.util.List;

public class Action {
    public void setIndex(int index) {
        this.index = index;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    private int index;
    private List<String> params;
}
