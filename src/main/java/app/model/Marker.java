/*
 * Holder for an integer priority and a label string; both can only be set.
 */
package app.model;

public class Marker
{
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private int priority;
    private String label;
}
