/*
 * Table and column names for the partner table, grouped in one nested class so that every query
 * uses the same spelling.
 */
package com.gmail.magpro116.debt.partners.partener;

import android.provider.BaseColumns;

public final class PartnersFields {

    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private PartnersFields() {

    }

    public static class PRFields implements BaseColumns {

        public static final String PARTNERS_TABLE = "partner_table";

        public static final String PARTNERS_ROW_ID = "partner_row_id";
        public static final String PARTNERS_ID = "partner_id";
        public static final String PARTNERS_NAME = "partner_name";
        public static final String PARTNERS_TOTAL = "partner_total";
        public static final String PARTNERS_DATE = "partner_date";
        /**
         * Update flag: addOne stores 0, updateStatus sets 1, and getZero selects the rows still at
         * 0.
         */
        public static final String PARTNERS_UP_ST = "partner_up_st";
    }
}
