/*
 * A name and value pair of strings. The empty constructor leaves both null for filling by setters,
 * the other sets both at once, and neither checks for null.
 */
package com.lannevel.stat.boxtracker.model;

/**
 * One event parameter.
 */
public class KeyValueBean {
    private String name;
    private String value;

    public KeyValueBean() {
    }

    public KeyValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
