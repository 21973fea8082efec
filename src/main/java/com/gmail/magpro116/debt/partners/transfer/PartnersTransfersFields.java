/*
 * Name constants for the transfers table and its columns, used by PartnersTransferTable, the
 * adapter and the activity for SQL queries and cursor column lookups.
 */
package com.gmail.magpro116.debt.partners.transfer;

import android.provider.BaseColumns;

public final class PartnersTransfersFields {
    /**
     * Private constructor, so the outer class cannot be instantiated from outside.
     */
    private PartnersTransfersFields() {
    }

    /**
     * Implementing BaseColumns adds the _ID and _COUNT names alongside these constants.
     */
    public static class PTFields implements BaseColumns {

        public static final String TRANSFER_TABLE = "p_t_table";
        public static final String TRANSFER_ID = "p_t_id";
        public static final String TRANSFER_ROW_ID = "p_t_row_id";
        public static final String TRANSFER_PARTNER_ID = "p_t_partner_id";
        public static final String TRANSFER_AMOUNT = "p_t_amount";
        public static final String TRANSFER_DATE = "p_t_date";
        public static final String TRANSFER_UP_ST = "p_t_up_st";
    }
}
