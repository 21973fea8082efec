/*
 * Holds five values for one entry (customer id and name, amount, bill_id, qst_no), set only
 * through the constructor and exposed through getters with no setters.
 */
package com.gmail.magpro116.debt.data;

public class NotifyList {

    private int cus_id;
    private String cus_name;
    private String amount;
    private int bill_id;
    private int qst_no;

    /**
     * The amount is a String, and bill_id and qst_no are adjacent ints, so their order in a call
     * is not checked.
     */
    public NotifyList(int cus_id, String cus_name, String amount, int bill_id, int qst_no) {
        this.cus_id = cus_id;
        this.cus_name = cus_name;
        this.amount = amount;
        this.bill_id = bill_id;
        this.qst_no = qst_no;
    }

    public int getCus_id() {
        return cus_id;
    }

    public String getCus_name() {
        return cus_name;
    }

    public String getAmount() {
        return amount;
    }

    public int getBill_id() {
        return bill_id;
    }

    public int getQst_no() {
        return qst_no;
    }
}
