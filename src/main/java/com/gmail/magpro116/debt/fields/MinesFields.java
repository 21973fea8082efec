/*
 * Holds the mine table name and its column names, covering contact details, logo, money, country
 * code, alert time and settings, as constants in MineFields.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class MinesFields {

    private MinesFields(){}

    public static class MineFields implements BaseColumns{

        public static final String MINE_TABLE="mine_table";
        public static final String MINE_ID="mine_id";
        public static final String MINE_COMPANY="mine_company";
        public static final String MINE_PHONE="mine_phone";
        public static final String MINE_MOBILE="mine_mobile";
        public static final String MINE_ADDRESS="mine_address";
        public static final String MINE_EMAIL="mine_email";
        public static final String MINE_LOGO="mine_logo";
        public static final String MINE_MONEY="mine_money";
        /**
         * The constant's name says country code, but the stored column name is mine_code, so
         * search by that value when matching it against schema text.
         */
        public static final String MINE_COUNTRY_CODE="mine_code";
        public static final String MINE_ALERT_TIME="mine_alert_time";
        public static final String MINE_SETTINGS="mine_settings";

    }
}
