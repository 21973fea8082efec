/*
 * Provides the notf table name and its column names, among them customer, bill, month and
 * read-status columns, as constants inside NotfFields.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class NotfsFields {

    private NotfsFields(){}

    /**
     * Inherits _ID and _COUNT from BaseColumns in addition to notf_id.
     */
    public static class NotfFields implements BaseColumns{

        public static final String NOTF_TABLE="notf_table";
        public static final String NOTF_ID="notf_id";
        public static final String NOTF_CUS_ID="notf_cus_id";
        public static final String NOTF_CUS_NAME="notf_cus_name";
        public static final String NOTF_BILL_ID="notf_bill_id";
        public static final String NOTF_QST="notf_qst";
        public static final String NOTF_MONEY="notf_money";
        public static final String NOTF_MONTH_ID="notf_month_id";
        public static final String NOTF_READ_STATUS="notf_read_status";
    }
}
