/*
 * Holds four strings describing one item, set once in the constructor and read through getters,
 * with no setters.
 */
package com.gmail.magpro116.debt.data;

public class ItemsData {

    private String category, name, des, code;

    /**
     * All four parameters are Strings, so category, name, des and code must be passed in exactly
     * this order.
     */
    public ItemsData(String category, String name, String des, String code) {
        this.category = category;
        this.name = name;
        this.des = des;
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getCode() {
        return code;
    }
}
