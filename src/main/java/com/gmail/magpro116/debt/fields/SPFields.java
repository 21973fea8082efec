/*
 * Gathers the sp table name and its column names, such as customer, date, amount, paid and still,
 * as constants inside SFields.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class SPFields {

    private SPFields(){}

    /**
     * As with the other field holders, BaseColumns contributes _ID and _COUNT on top of sp_id.
     */
    public static class SFields implements BaseColumns{

        public static final String SP_TABLE="sp_table";
        public static final String SP_ID="sp_id";
        public static final String SP_CUS_ID="sp_cus_id";
        public static final String SP_CUS_NAME="sp_cus_name";
        public static final String SP_DATE="sp_date";
        public static final String SP_AMOUNT="sp_amount";
        public static final String SP_PAID="sp_paid";
        public static final String SP_STILL="sp_still";
        public static final String SP_FOR="sp_for";
        public static final String SP_UP_ST="sp_up_st";
        public static final String SP_UP_TYPE="sp_up_type";
    }
}
