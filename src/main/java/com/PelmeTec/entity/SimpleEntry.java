/*
 * Plain holder of a name, value, type and checked flag, unchecked by default.
 */
package com.PelmeTec.entity;

public class SimpleEntry {

    public String name;
    public String value;
    public int type;
    public boolean checked = false;

}
