/*
 * Immutable value holder for one partner: the constructor sets every field once, and they are
 * exposed only through getters.
 */
package com.gmail.magpro116.debt.partners.partener;

public class PartnersData {
    private int row_id;
    private String name,amount,date;
    private int up_st;

    /**
     * Values are stored as given, with amount and date kept as text.
     */
    public PartnersData(int row_id, String name, String amount, String date, int up_st) {
        this.row_id = row_id;
        this.name = name;
        this.amount = amount;
        this.date = date;
        this.up_st = up_st;
    }

    public int getRow_id() {
        return row_id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public int getUp_st() {
        return up_st;
    }
}
