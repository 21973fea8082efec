/*
 * Holds one purchase-bill summary (bill_no, supplier, total, date), set at construction and read
 * through getters, with no setters.
 */
package com.gmail.magpro116.debt.data;

public class PurchaseBillsList {

    private int bill_no;
    private String supplier, total, date;

    /**
     * total and date are plain Strings stored as given, with no parsing or format check.
     */
    public PurchaseBillsList(int bill_no, String supplier, String total, String date) {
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
