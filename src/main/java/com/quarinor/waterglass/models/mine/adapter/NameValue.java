/*
 * Mutable holder pairing a name string with a value string, both null until set.
 */
package com.quarinor.waterglass.models.mine.adapter;

public class NameValue {
    private String name;
    private String value;

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;

    }
}
