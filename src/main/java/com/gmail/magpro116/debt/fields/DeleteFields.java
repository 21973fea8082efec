/*
 * Names a deletes table and its id, ids and type columns as constants inside DFields, so queries
 * can share them.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class DeleteFields {

    private DeleteFields(){}

    public static class DFields implements BaseColumns{

        public static final String DELETES_TABLE="deletes_table";
        public static final String DELETES_ID="deletes_id";
        public static final String DELETES_IDS="deletes_ids";
        public static final String DELETES_TYPE="deletes_type";
    }
}
