/*
 * Uploads store items that still need sending, one request per item, and shows progress either in
 * SyncActivity's item views or through Mag.showService. checkItems always starts loops with more
 * set to true, so after queueing every item it hides the notice and moves on to UploadPayments.
 * With more false, loops instead switches SyncActivity's item spinner to a done icon when the app
 * and that screen are active. An item is marked uploaded by its code once the server replies with
 * something other than null or "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.sms.SmsUtils;
import com.gmail.magpro116.debt.sync.SyncActivity;

import java.util.HashMap;

public class UploadItems {

    public static void checkItems(Context context) {
        final CardsTable table = new CardsTable(context);
        final Cursor cursor = table.getZero();
        if (cursor.getCount() != 0) {
            new loops(true, context, table, cursor).execute();
        } else {
            UploadPayments.checkPayments(context);
        }
    }

    public static class loops extends AsyncTask<Void, Void, Void> {
        /**
         * more chooses between continuing the sync chain and updating SyncActivity's item views at
         * the end.
         */
        boolean more;
        Context context;
        CardsTable table;
        Cursor cursor;

        public loops(boolean more, Context context, CardsTable table, Cursor cursor) {
            this.more = more;
            this.context = context;
            this.table = table;
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            // When SyncActivity is open, its spinner replaces the item icon and no service notice
            // is shown.
            if (SyncActivity.isActive) {
                SyncActivity.progressItems.setVisibility(View.VISIBLE);
                SyncActivity.imgItems.setVisibility(View.GONE);
            } else {
                Mag.showService(context, context.getString(R.string.items));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String cat = cursor.getString(cursor.getColumnIndex("items_cat"));
                    String name = cursor.getString(cursor.getColumnIndex("items_name"));
                    String des = cursor.getString(cursor.getColumnIndex("items_desc"));
                    String code = cursor.getString(cursor.getColumnIndex("items_code"));
                    // items only queues an upload task, so the loop ends before the server has
                    // replied to any item.
                    items(context, table, cat, name, des, code);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With more true, hideService runs even when SyncActivity was active and onPreExecute
            // showed no notice.
            if (more) {
                Mag.hideService(context);
                UploadPayments.checkPayments(context);
            } else {
                // The done icon is set only when SmsUtils.appRunning reports true and SyncActivity
                // is still active, because its static views are changed directly.
                if (SmsUtils.appRunning(context)) {
                    if (SyncActivity.isActive) {
                        SyncActivity.progressItems.setVisibility(View.GONE);
                        SyncActivity.imgItems.setVisibility(View.VISIBLE);
                        SyncActivity.imgItems.setImageResource(R.drawable.ic_cloud_done);
                    }
                }
            }
        }
    }

    public static void items(Context context, CardsTable table, String cat, String name, String des, String code) {
        new upload(context, table, cat, name, des, code).execute();
    }

    public static class upload extends AsyncTask<Void, Void, String> {
        Context context;
        CardsTable table;
        String category, name, des, code;

        public upload(Context context, CardsTable table, String category, String name, String des, String code) {
            this.context = context;
            this.table = table;
            this.category = category;
            this.name = name;
            this.des = des;
            this.code = code;
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> param = new HashMap<>();
            param.put("user_id", String.valueOf(Mag.reUserID(context)));
            param.put("category", category);
            param.put("name", name);
            param.put("des", des);
            param.put("code", code);
            return rh.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=7", param);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or "0" reply leaves the item pending for a later sync.
            if (s != null) {
                if (!s.equals("0")) {
                    //Mark the item as uploaded once the server accepts it.
                    table.updateZero(code);
                }
            }
        }
    }

}
