/*
 * Holds a cus_id with an amount and date_1 string, set once in the constructor and read through
 * getters only.
 */
package com.gmail.magpro116.debt.data;

public class PushData {

    private int cus_id;
    private String amount, date_1;

    /**
     * The amount and date_1 are stored exactly as passed, without parsing.
     */
    public PushData(int cus_id, String amount, String date_1) {
        this.cus_id = cus_id;
        this.amount = amount;
        this.date_1 = date_1;
    }

    public int getCus_id() {
        return cus_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate_1() {
        return date_1;
    }
}
