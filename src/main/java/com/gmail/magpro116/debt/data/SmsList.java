/*
 * Holds a mobile number, a money amount and a date, all as strings set once in the constructor and
 * read through getters.
 */
package com.gmail.magpro116.debt.data;

public class SmsList {
    private String mobile, money;
    private String date;

    /**
     * All three parameters are Strings, so their order is not checked.
     */
    public SmsList(String mobile, String money, String date) {
        this.mobile = mobile;
        this.money = money;
        this.date = date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
