/*
 * Pairs a public name with a read-only id; the no-argument constructor leaves id at 0 and name
 * null.
 */
package com.PelmeTec.entity;

public class NamedId {

    private int id;
    public String name;

    public NamedId(String name, int id) {
        this.name = name;
        this.id = id;
    }
    public NamedId()
    {

    }

    public int getId() {
        return id;
    }
}
