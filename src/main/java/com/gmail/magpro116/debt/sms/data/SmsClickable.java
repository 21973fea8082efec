/*
 * Callback that SendAdapter calls on a row tap or long press, passing every column of that row.
 */
package com.gmail.magpro116.debt.sms.data;

public interface SmsClickable {
    void onClick(int sId, int cId, int status, int sel, String mobile,
                 String amount, String date, String qst_no);
    void onLongClick(int sId, int cId, int status, int sel, String mobile,
                     String amount, String date, String qst_no);
}
