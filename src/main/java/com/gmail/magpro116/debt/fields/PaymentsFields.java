/*
 * Keeps the payment table name and its column names as string constants in PaymentFields, so other
 * code can reference one spelling of each.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class PaymentsFields {
    /**
     * Blocks instantiation; only the nested class is used.
     */
    private PaymentsFields(){}

    public static class PaymentFields implements BaseColumns {
        public static final String PAYMENT_TABLE="payment_table";
        public static final String PAYMENT_ID="payment_id";
        /**
         * Payments have two date columns, told apart here only by their numeric suffix.
         */
        public static final String PAYMENT_DATE_1="payment_date_1";
        public static final String PAYMENT_DATE_2="payment_date_2";
        public static final String PAYMENT_MONEY="payment_money";
        public static final String PAYMENT_BILL="payment_bill";
        public static final String PAYMENT_PAY_ID="payment_pay_id";
        public static final String PAYMENT_MONTH="payment_month";
        public static final String PAYMENT_CUS_ID="payment_cus_id";
        public static final String PAYMENT_UP_ST="payment_up_st";
    }
}
