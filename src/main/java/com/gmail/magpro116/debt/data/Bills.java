/*
 * Carries one bill record as ten values passed once to the constructor and read back through
 * getters; with no setters, a changed bill means building a new object.
 */
package com.gmail.magpro116.debt.data;

public class Bills {

    private int bill_bill_id, bill_cus_id;
    /**
     * The date and the three amounts are kept as the strings they arrive as, and nothing here
     * parses or checks them, so callers do any arithmetic or format handling.
     */
    private String bill_date, bill_total, bill_paid, bill_still;
    private int bill_status, bill_up_st;
    private String bill_desc, bill_qty;

    /**
     * Several neighbouring parameters share a type (two ints, four Strings, two ints, two
     * Strings), so arguments passed in the wrong order still compile and are stored without
     * complaint.
     */
    public Bills(int bill_bill_id, int bill_cus_id, String bill_date, String bill_total, String bill_paid, String bill_still, int bill_status, int bill_up_st, String bill_desc, String bill_qty) {
        this.bill_bill_id = bill_bill_id;
        this.bill_cus_id = bill_cus_id;
        this.bill_date = bill_date;
        this.bill_total = bill_total;
        this.bill_paid = bill_paid;
        this.bill_still = bill_still;
        this.bill_status = bill_status;
        this.bill_up_st = bill_up_st;
        this.bill_desc = bill_desc;
        this.bill_qty = bill_qty;
    }

    public int getBill_bill_id() {
        return bill_bill_id;
    }

    public int getBill_cus_id() {
        return bill_cus_id;
    }

    public String getBill_date() {
        return bill_date;
    }

    public String getBill_total() {
        return bill_total;
    }

    public String getBill_paid() {
        return bill_paid;
    }

    public String getBill_still() {
        return bill_still;
    }

    public int getBill_status() {
        return bill_status;
    }

    public int getBill_up_st() {
        return bill_up_st;
    }

    public String getBill_desc() {
        return bill_desc;
    }

    public String getBill_qty() {
        return bill_qty;
    }
}
