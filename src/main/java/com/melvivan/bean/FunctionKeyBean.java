package com.melvivan.bean;

/**
 * One entry of the function-key menu: its title and which screen it opens (1 function keys,
 * 2 mapping keys, 3 show-mouse keys).
 */
public class FunctionKeyBean {
    private String name;
    private int type;

    public FunctionKeyBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
