/*
 * Uploads categories that still need sending, one request per category, then passes control to
 * UploadItems. checkCategories closes the cursor itself when it is empty; otherwise loops reads
 * name and code from each row, starts an upload task per row and closes the cursor after the last
 * one. A category is marked uploaded by its code once the server's reply is neither null nor "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.store.CategoriesTable;

import java.util.HashMap;

public class UploadCategories {

    public static void checkCategories(Context context) {
        final CategoriesTable table = new CategoriesTable(context);
        final Cursor cursor = table.getZero();
        if (cursor.getCount() != 0) {
            new loops(context, table, cursor).execute();
        } else {
            // Closed here because the empty path never reaches the loops task, which closes it
            // otherwise.
            cursor.close();
            UploadItems.checkItems(context);
        }
    }

    public static class loops extends AsyncTask<Void, Void, Void> {
        Context context;
        CategoriesTable table;
        Cursor cursor;

        public loops(Context context, CategoriesTable table, Cursor cursor) {
            this.context = context;
            this.table = table;
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context, context.getString(R.string.cats));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("category_name"));
                    String code = cursor.getString(cursor.getColumnIndex("category_code"));
                    categories(context, table, name, code);
                }
            }
            // Closed on the background thread after the last row; each queued upload task already
            // holds its own name and code values, so none of them reads the cursor.
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Mag.hideService(context);
            // UploadItems starts once every category request is queued, without waiting for the
            // replies.
            UploadItems.checkItems(context);
        }
    }

    public static void categories(Context context, CategoriesTable table, String cat, String code) {
        new upload(context, table, cat, code).execute();
    }

    public static class upload extends AsyncTask<Void, Void, String> {
        Context context;
        CategoriesTable table;
        String name, code;

        public upload(Context context, CategoriesTable table, String name, String code) {
            this.context = context;
            this.table = table;
            this.name = name;
            this.code = code;
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> param = new HashMap<>();
            param.put("user_id", String.valueOf(Mag.reUserID(context)));
            param.put("name", name);
            param.put("code", code);
            return rh.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=6", param);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or "0" reply leaves the category pending for a later sync.
            if (s != null) {
                if (!s.equals("0")) {
                    // Mark the category as uploaded once the server accepts it.
                    table.updateZero(code);
                }
            }
        }
    }

}
