package com.gmail.magpro116.debt.data;

/**
 * One customer in the add-contract autocomplete list (adapters/CustomersAutoAdapter): its id and
 * its name.
 */
public class CustomersAutoList {

    private int id;
    private String name;

    public CustomersAutoList(int id, String name) {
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
