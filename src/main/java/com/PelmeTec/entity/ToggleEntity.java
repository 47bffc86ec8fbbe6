/*
 * Named value with a note, a level and flags; selected and visible are boxed Boolean values that
 * start false and true.
 */
package com.PelmeTec.entity;

public class ToggleEntity {

    public String name;
    public String value;
        public String note;
    public Boolean selected = false;
    public int level = 0;
    public boolean enabled = false;
    public Boolean visible = true;
}
