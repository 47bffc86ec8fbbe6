/*
 * Holds a text with fixed defaults of index 0, step 1 and size 3; since there are no setters, only
 * the text differs between instances.
 */
package com.PelmeTec.common.db.entity;

public class ChannelConfig {
    private int index;
    private int size;
    private int step;
    private String text;

    public ChannelConfig(String text2) {
        this.text = text2;
        this.index = 0;
        this.step = 1;
        this.size = 3;
    }

    public int getIndex() {
        return this.index;
    }

    public String getText() {
        return this.text;
    }

    public int getSize() {
        return this.size;
    }

    public int getStep() {
        return this.step;
    }
}
