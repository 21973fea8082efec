/*
 * Defines the notes table name and its id, header, body and date column names as constants in
 * NFields, for code that builds or reads that table.
 */
package com.gmail.magpro116.debt.fields;

import android.provider.BaseColumns;

public final class NotesFields {

    private NotesFields(){}

    public static class NFields implements BaseColumns {

        public static final String NOTES_TABLE="notes_table";
        public static final String NOTES_ID="notes_id";
        public static final String NOTES_HEADER="notes_header";
        public static final String NOTES_BODY="notes_body";
        public static final String NOTES_DATE="notes_date";

    }
}
