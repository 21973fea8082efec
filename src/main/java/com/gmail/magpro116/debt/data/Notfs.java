/*
 * Holds a customer id and name, an amount and three integer links (month_id, bill_id, qst) for one
 * entry, with a getter and setter for each. It can be built whole or filled through setters after
 * the empty constructor.
 */
package com.gmail.magpro116.debt.data;

public class Notfs {

    private int c_id;
    private String c_name;
    private String amount;
    private int month_id;
    private int bill_id;
    private int qst;

    /**
     * Fields start at 0 or null here and remain so until their setters run.
     */
    public Notfs() {

    }

    /**
     * month_id, bill_id and qst are adjacent ints, so their order in a call is not checked by the
     * compiler.
     */
    public Notfs(int c_id, String c_name, String amount, int month_id, int bill_id, int qst) {
        this.c_id = c_id;
        this.c_name = c_name;
        // The amount arrives as a String and is stored without parsing.
        this.amount = amount;
        this.month_id = month_id;
        this.bill_id = bill_id;
        this.qst = qst;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getMonth_id() {
        return month_id;
    }

    public void setMonth_id(int month_id) {
        this.month_id = month_id;
    }

    public int getBill_id() {
        return bill_id;
    }

    public void setBill_id(int bill_id) {
        this.bill_id = bill_id;
    }

    public int getQst() {
        return qst;
    }

    public void setQst(int qst) {
        this.qst = qst;
    }
}
