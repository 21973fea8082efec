/*
 * Sends each pending purchase bill line to the sync server, then hands off to the partners upload.
 * checkPurchaseItems gets the pending lines. When there are some, loops shows a progress note and
 * starts one upload task per line from the background; when the loop ends, it hides the note and
 * calls UploadPartners.checkPartners. Each upload posts the user id and the line's fields, and
 * table.upStatus marks the line when the reply is neither null nor "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;

import java.util.HashMap;

/**
 * Uploads purchase bill lines one request each (Op.php key 9, the same fields that the restore
 * key 217 gives back), then continues with UploadPartners.checkPartners.
 */
public class UploadPurchaseItems
{
	/**
	 * With nothing pending the partners step starts at once and no progress indicator is shown.
	 */
	public static void checkPurchaseItems(Context context)
	{
		PurchaseBillItemsTable table = new PurchaseBillItemsTable(context);
		Cursor cursor = table.getZero();
		// getCount is checked before any task is made, so an empty result never shows the progress
		// note.
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
			UploadPartners.checkPartners(context);
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		PurchaseBillItemsTable table;

		public loops(Context context, PurchaseBillItemsTable table, Cursor cursor)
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
			// execute only queues each upload, so this loop ends, and onPostExecute moves on to
			// partners, before the uploads have replied.
			while (cursor.moveToNext())
			{
				int bill_no = cursor.getInt(cursor.getColumnIndex("pbi_no"));
				String code = cursor.getString(cursor.getColumnIndex("pbi_code"));
				String price = cursor.getString(cursor.getColumnIndex("pbi_price"));
				String qty = cursor.getString(cursor.getColumnIndex("pbi_qty"));
				// Each line gets its own task with its values copied out of the cursor, because
				// the cursor moves on at once.
				new upload(context, table, bill_no, code, price, qty).execute();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			UploadPartners.checkPartners(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		PurchaseBillItemsTable table;
		int bill_no;
		String code;
		String price;
		String qty;

		public upload(Context context, PurchaseBillItemsTable table, int bill_no, String code, String price, String qty)
		{
			this.context = context;
			this.table = table;
			this.bill_no = bill_no;
			this.code = code;
			this.price = price;
			this.qty = qty;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			// The user id comes from Mag.reUserID, which ties each upload to the current account.
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("bill_no", String.valueOf(bill_no));
			hashMap.put("code", code);
			hashMap.put("price", price);
			hashMap.put("qty", qty);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=9";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			// A null reply or "0" leaves the line unmarked; any other reply marks it by its code.
			if (json != null)
				if (!json.equals("0"))
				{
					table.upStatus(code);
				}
		}
	}
}
