/*
 * Holds one line of a purchase bill (bill_no, code, price, qty, up_st), set in the constructor and
 * read through getters without setters.
 */
package com.gmail.magpro116.debt.data;

public class PurchaseBillItems {

    private int bill_no;
    private String code, price, qty;
    private int up_st;

    /**
     * price and qty stay Strings, so any line total must be computed by callers after parsing
     * them.
     */
    public PurchaseBillItems(int bill_no, String code, String price, String qty, int up_st) {
        this.bill_no = bill_no;
        this.code = code;
        this.price = price;
        this.qty = qty;
        this.up_st = up_st;
    }

    public int getBill_no() {
        return bill_no;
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

    public int getUp_st() {
        return up_st;
    }
}
