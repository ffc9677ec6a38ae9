/*
 * Plain mutable pair of a public name string and value string.
 */
package com.melvivan.drag.bean;

public class SimpleBean {
    public String name;

    public String value;

    public SimpleBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
