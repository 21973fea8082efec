/*
 * Carries one row of ten values set once through the constructor and read through getters, tying a
 * pay_id to a bill_id and cus_id. The amounts and date are stored as strings exactly as given, and
 * the four trailing ints are kept without range checks.
 */
package com.gmail.magpro116.debt.data;

public class Months {

    private int pay_id, bill_id, cus_id;
    private String money, still, date;
    private int up_st, up_type, payment_st, qst_no;

    /**
     * Argument order is fixed: three ints, three Strings, then four ints; because of the repeated
     * types, a swapped pair such as up_st and up_type compiles silently.
     */
    public Months(int pay_id, int bill_id, int cus_id, String money, String still, String date, int up_st, int up_type, int payment_st, int qst_no) {
        this.pay_id = pay_id;
        this.bill_id = bill_id;
        this.cus_id = cus_id;
        this.money = money;
        this.still = still;
        this.date = date;
        this.up_st = up_st;
        this.up_type = up_type;
        this.payment_st = payment_st;
        this.qst_no = qst_no;
    }

    public int getPay_id() {
        return pay_id;
    }

    public int getBill_id() {
        return bill_id;
    }

    public int getCus_id() {
        return cus_id;
    }

    public String getMoney() {
        return money;
    }

    public String getStill() {
        return still;
    }

    public String getDate() {
        return date;
    }

    public int getUp_st() {
        return up_st;
    }

    public int getUp_type() {
        return up_type;
    }

    public int getPayment_st() {
        return payment_st;
    }

    public int getQst_no() {
        return qst_no;
    }
}
