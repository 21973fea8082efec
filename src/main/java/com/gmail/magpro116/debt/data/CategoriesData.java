package com.gmail.magpro116.debt.data;

/**
 * A category as the server sends it back; code first, then name.
 */
public class CategoriesData {

    private String code, name;

    public CategoriesData(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
