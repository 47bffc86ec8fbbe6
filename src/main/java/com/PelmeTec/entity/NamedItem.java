/*
 * Pairs a fixed name and id with a checked flag that can change after construction; the
 * no-argument constructor leaves name null and id 0.
 */
package com.PelmeTec.entity;

public class NamedItem {

    private int id;
    private String name;

    private boolean checked = false;

    public NamedItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }
    public NamedItem()
    {
    }
    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }
}
