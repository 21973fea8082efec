/*
 * Holds the values for one send-table row before it is inserted, with getters only and no setters.
 * It has no id field because SmsDB.insertSend leaves send_id out and lets the table assign it.
 * Each getter maps to the column of the same meaning.
 */
package com.gmail.magpro116.debt.sms.data;

public class SendData {
    private int customer,status,selection;
    private String mobile,amount,date,qst_no;

    public SendData(int customer, int status, int selection, String mobile,
                    String amount, String date, String qst_no) {
        this.customer = customer;
        this.status = status;
        this.selection = selection;
        this.mobile = mobile;
        this.amount = amount;
        this.date = date;
        this.qst_no = qst_no;
    }

    public int getCustomer() {
        return customer;
    }

    public int getStatus() {
        return status;
    }

    public int getSelection() {
        return selection;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getQst_no() {
        return qst_no;
    }
}
