/*
 * Holder for a step's index and string argument list, which can only be set.
 */
package app.model;

import java.util.List;

public class Step {
    public void setIndex(int index) {
        this.index = index;
    }

    public void setArgs(List<String> args) {
        this.args = args;
    }

    private int index;
    private List<String> args;
}
