/*
 * Gathers the bills table name and its column names as string constants in BFields, so other code
 * can share one spelling of each name.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class BillsFields {

    /**
     * Private, so the outer class only scopes BFields and is never instantiated.
     */
    private BillsFields(){}

    public static class BFields implements BaseColumns {
        public static final String BILL_TABLE="bill_table";
        public static final String BILL_ID="bill_id";
        public static final String BILL_BILL_ID="bill_bill_id";
        public static final String BILL_CUS_ID="bill_cus_id";
        public static final String BILL_DATE="bill_date";
        public static final String BILL_QTY="bill_qty";
        public static final String BILL_DESC="bill_desc";
        public static final String BILL_TOTAL="bill_total";
        public static final String BILL_PAID="bill_paid";
        public static final String BILL_STILL="bill_still";
        /**
         * Unlike the other values, this string keeps upper-case letters, so reuse the constant
         * instead of retyping it.
         */
        public static final String BILL_UP_ST="bill_UP_ST";
        public static final String BILL_STATUS="bill_status";
    }
}
