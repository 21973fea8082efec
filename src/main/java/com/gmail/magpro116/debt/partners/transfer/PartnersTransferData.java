/*
 * Immutable holder for one transfer row, with row id, partner id, amount and date as strings, and
 * the up_st flag, all set once in the constructor and read through getters.
 */
package com.gmail.magpro116.debt.partners.transfer;

public class PartnersTransferData {
    private int row_id, partner_id, up_st;
    private String amount, date;

    public PartnersTransferData(int row_id, int partner_id, String amount,
                                String date, int up_st) {
        this.row_id = row_id;
        this.partner_id = partner_id;
        this.amount = amount;
        this.date = date;
        this.up_st = up_st;
    }

    public int getRow_id() {
        return row_id;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public int getUp_st() {
        return up_st;
    }
}
