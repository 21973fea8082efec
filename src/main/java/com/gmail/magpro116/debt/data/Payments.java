/*
 * Carries one row of eight values linking a pay_id to a bill_id, month_id and cus_id, with the
 * amount and two dates as strings; the values are set once in the constructor and read back
 * through getters.
 */
package com.gmail.magpro116.debt.data;

public class Payments {
    private int pay_id, bill_id, month_id, cus_id;
    private String money, date_1, date_2;
    private int up_st;

    /**
     * The first four parameters are all ints and the next three all Strings, so swapped ids or
     * swapped date_1 and date_2 are stored without any error.
     */
    public Payments(int pay_id, int bill_id, int month_id, int cus_id, String money, String date_1, String date_2, int up_st) {
        this.pay_id = pay_id;
        this.bill_id = bill_id;
        this.month_id = month_id;
        this.cus_id = cus_id;
        this.money = money;
        this.date_1 = date_1;
        this.date_2 = date_2;
        this.up_st = up_st;
    }

    public int getPay_id() {
        return pay_id;
    }

    public int getBill_id() {
        return bill_id;
    }

    public int getMonth_id() {
        return month_id;
    }

    public int getCus_id() {
        return cus_id;
    }

    public String getMoney() {
        return money;
    }

    public String getDate_1() {
        return date_1;
    }

    public String getDate_2() {
        return date_2;
    }

    public int getUp_st() {
        return up_st;
    }
}
