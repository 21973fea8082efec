package com.gmail.magpro116.debt.expenses;

/**
 * One expense row for the reports; all four values are the stored texts. Keep the order amount,
 * date, time, desc.
 */
public class ExpensesData {

    private String amount, date, time, desc;

    public ExpensesData(String amount, String date, String time, String desc) {
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.desc = desc;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
