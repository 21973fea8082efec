package com.gmail.magpro116.debt.fields;

/**
 * One pending server deletion from deletes_table: the id and its type (1 customer, 2 bill,
 * 3 installment, 4 payment).
 */
public class DeletesList {

    private int id, type;

    public DeletesList(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
