/*
 * Uploads purchase bills from PurchaseBillsTable to the sync server and then starts the purchase
 * item stage. checkPurchase reads getZero. If it returns rows, a loops task shows the
 * purchace_invs notice, starts one upload task per bill through purchase, then hides the notice
 * and calls UploadPurchaseItems.checkPurchaseItems. Each upload posts the user id, supplier, bill
 * number, total and date. When the reply is neither null nor "0", it updates the bill's status by
 * its bill number.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;

import java.util.HashMap;

public class UploadPurchase
{
	public static void checkPurchase(Context context)
	{
		PurchaseBillsTable table = new PurchaseBillsTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
			UploadPurchaseItems.checkPurchaseItems(context);
	}

	/**
	 * bill_no is the last parameter here but is read first from the cursor, so callers must keep
	 * the string arguments in supplier, total, date order.
	 */
	public static void purchase(Context context, PurchaseBillsTable table, String supplier, String total, String date, int bill_no)
	{
		new upload(context, table, supplier, total, date, bill_no).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		PurchaseBillsTable table;

		public loops(Context context, PurchaseBillsTable table, Cursor cursor)
		{
			this.context = context;
			this.table = table;
			this.cursor = cursor;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.purchace_invs));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (cursor.getCount() != 0)
			{
				while (cursor.moveToNext())
				{
					int bill_no = cursor.getInt(cursor.getColumnIndex("purchase_bill_no"));
					String supplier = cursor.getString(cursor.getColumnIndex("purchase_supplier"));
					String total = cursor.getString(cursor.getColumnIndex("purchase_total"));
					String date = cursor.getString(cursor.getColumnIndex("purchase_date"));
					UploadPurchase.purchase(context, table, supplier, total, date, bill_no);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			// Entered once every bill's upload task has been started; the item stage may begin
			// before the bill replies come back.
			UploadPurchaseItems.checkPurchaseItems(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		String supplier;
		String total;
		/**
		 * Holds the date under the name dat, matching the request field it is sent as.
		 */
		String dat;
		int bill_no;
		PurchaseBillsTable table;

		public upload(Context context, PurchaseBillsTable table, String supplier, String total, String date, int bill_no)
		{
			this.context = context;
			this.table = table;
			this.supplier = supplier;
			this.total = total;
			this.dat = date;
			this.bill_no = bill_no;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("supplier", supplier);
			hashMap.put("bill_no", String.valueOf(bill_no));
			hashMap.put("total", total);
			hashMap.put("dat", dat);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=8";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			if (json != null)
				if (!json.equals("0"))
				{
					table.upStatus(bill_no);
				}
		}
	}
}
