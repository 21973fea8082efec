/*
 * Lists the months table name and its column names as string constants in MonthFields, including
 * columns whose names refer to customer, bill and payment ids.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class MonthsFields {

    private MonthsFields(){}

    /**
     * BaseColumns adds _ID and _COUNT, which are separate from the months_id column declared here.
     */
    public static class MonthFields implements BaseColumns {

        public static final String MONTHS_TABLE="months_table";
        public static final String MONTHS_ID="months_id";
        public static final String MONTHS_CUS_ID="months_cus_id";
        public static final String MONTHS_BILL_ID="months_bill_id";
        public static final String MONTHS_MONEY="months_money";
        public static final String MONTHS_STILL="months_still";
        public static final String MONTHS_QST_NO="months_qst_no";
        public static final String MONTHS_PAYMENT_ST="months_payment_st";
        public static final String MONTHS_PAY_ID="months_pay_id";
        public static final String MONTHS_DATE="months_date";
        public static final String MONTHS_UP_ST="months_up_st";
        public static final String MONTHS_UP_TYPE="months_up_type";

    }
}
