/*
 * Holder pairing an integer position with a caption string; both can only be set.
 */
package app.model;

public class Indicator
{
    private int position;
    private String caption;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
