/*
 * Holds a bill_no, supplier, total and date for one purchase, set at construction and read through
 * getters; its fields and constructor match PurchaseBillsList.
 */
package com.gmail.magpro116.debt.data;

public class PurchaseData {

    private int bill_no;
    private String supplier, total, date;

    /**
     * The three String arguments go in the order supplier, total, date; the compiler cannot catch
     * a swap among them.
     */
    public PurchaseData(int bill_no, String supplier, String total, String date) {
        this.bill_no = bill_no;
        this.supplier = supplier;
        this.total = total;
        this.date = date;
    }

    public int getBill_no() {
        return bill_no;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTotal() {
        return total;
    }

    public String getDate() {
        return date;
    }
}
