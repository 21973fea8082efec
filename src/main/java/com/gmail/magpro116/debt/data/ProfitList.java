/*
 * Carries one row with an item_id, a bill_id, and cost, profit and date as strings, set once in
 * the constructor and read back through getters.
 */
package com.gmail.magpro116.debt.data;

public class ProfitList {

    private int item_id, bill_id;
    private String cost, profit, date;

    /**
     * The cost and profit strings are stored as given; nothing here computes profit from cost or
     * checks either value.
     */
    public ProfitList(int item_id, int bill_id, String cost, String profit, String date) {
        this.item_id = item_id;
        this.bill_id = bill_id;
        this.cost = cost;
        this.profit = profit;
        this.date = date;
    }

    public int getItem_id() {
        return item_id;
    }

    public int getBill_id() {
        return bill_id;
    }

    public String getCost() {
        return cost;
    }

    public String getProfit() {
        return profit;
    }

    public String getDate() {
        return date;
    }
}
