package com.gmail.magpro116.debt.data;

/**
 * One item card in the item autocomplete: items_id and items_name from items_table.
 */
public class ItemsAutoList {

    private int id;
    private String name;

    public ItemsAutoList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
