/*
 * Read-only holder for one SmsAdapter row: a mobile number, a date string and a payment value,
 * where 0 selects the offline icon.
 */
package com.gmail.magpro116.debt.sms.data;

public class SmsData {
    private String mobile,date;
    private int payment;

    public SmsData(String mobile, String date, int payment) {
        this.mobile = mobile;
        this.date = date;
        this.payment = payment;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate() {
        return date;
    }

    public int getPayment() {
        return payment;
    }
}
