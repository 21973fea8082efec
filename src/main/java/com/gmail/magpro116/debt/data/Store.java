/*
 * Holds one line with a bill_no, item name and code, price and qty, and a total, all set once in
 * the constructor and read through getters.
 */
package com.gmail.magpro116.debt.data;

public class Store {

    private int bill_no;
    private String name, code, price, qty;
    /**
     * Unlike price and qty, which stay Strings, total is a double.
     */
    private double total;

    /**
     * total is stored as passed and is not derived from price and qty here, so a caller that wants
     * it to match their product must compute it before the call.
     */
    public Store(int bill_no, String name, String code, String price, String qty, double total) {
        this.bill_no = bill_no;
        this.name = name;
        this.code = code;
        this.price = price;
        this.qty = qty;
        this.total = total;
    }

    public int getBill_no() {
        return bill_no;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public double getTotal() {
        return total;
    }
}
