/*
 * Declares the customers table name and its column names as string constants in the nested
 * CustomerFields class, so queries and schema code can share them.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class CustomersFields {

    /**
     * No instances; the outer class only scopes CustomerFields.
     */
    private CustomersFields(){}

    /**
     * Implementing BaseColumns also brings in the inherited _ID and _COUNT constants alongside the
     * cus_id column.
     */
    public static class CustomerFields  implements BaseColumns {

        public static final String CUS_TABLE ="cus_table";
        public static final String CUS_ID ="cus_id";
        public static final String CUS_CUS_ID ="cus_cus_id";
        public static final String CUS_NAME ="cus_name";
        public static final String CUS_MOBILE ="cus_mobile";
        public static final String CUS_DAM_MOBILE ="cus_dam_mobile";
        public static final String CUS_DAM_ID ="cus_dam_id";
        public static final String CUS_DAM_NAME="cus_dam_name";
        public static final String CUS_ADDRESS ="cus_address";
        public static final String CUS_ID_NO="cus_id_no";
        public static final String CUS_IMG="cus_img";
        public static final String CUS_BLACK="cus_black";
        public static final String CUS_UP_ST="cus_up_st";
        public static final String CUS_UP_TYPE="cus_up_type";
    }
}
