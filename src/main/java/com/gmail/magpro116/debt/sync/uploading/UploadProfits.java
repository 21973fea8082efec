/*
 * Uploads profit rows from ProfitTable and ends the chain that runs from partners through partner
 * transfers. checkProfits reads getZero. With rows, a loops task shows the profits notice, starts
 * one upload task per row through profits, closes the cursor and then hides the notice. With none,
 * it closes the cursor and hides the notice directly. No further upload stage is called after this
 * one.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.ProfitTable;

import java.util.HashMap;

public class UploadProfits
{
	public static void checkProfits(Context context)
	{
		ProfitTable table = new ProfitTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
		{
			cursor.close();
			// As the last stage, this path calls hideService even though this class showed no
			// notice.
			Mag.hideService(context);
		}
	}

	/**
	 * The bill number comes before the item id in this signature, while the cursor loop reads the
	 * item id first; the call site passes them in signature order.
	 */
	public static void profits(Context context, ProfitTable table, int bill_no, int item_id, String cost, String profit, String date)
	{
		new upload(context, table, bill_no, item_id, cost, profit, date).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		ProfitTable table;

		public loops(Context context, ProfitTable table, Cursor cursor)
		{
			this.context = context;
			this.table = table;
			this.cursor = cursor;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.profits));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (cursor.getCount() != 0)
			{
				while (cursor.moveToNext())
				{
					int item_id = cursor.getInt(cursor.getColumnIndex("profit_item_id"));
					int bill_id = cursor.getInt(cursor.getColumnIndex("profit_bill_id"));
					String cost = cursor.getString(cursor.getColumnIndex("profit_cost"));
					String profit = cursor.getString(cursor.getColumnIndex("profit_profit"));
					String date = cursor.getString(cursor.getColumnIndex("profit_date"));
					UploadProfits.profits(context, table, bill_id, item_id, cost, profit, date);
				}
			}
			// The cursor can be closed once the loop has read every row, because the per-row tasks
			// receive plain values rather than the cursor.
			cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		int bill_no;
		int item_id;
		String cost;
		String profit;
		String date;
		ProfitTable table;

		public upload(Context context, ProfitTable table, int bill_no, int item_id, String cost, String profit, String date)
		{
			this.context = context;
			this.table = table;
			this.bill_no = bill_no;
			this.item_id = item_id;
			this.cost = cost;
			this.profit = profit;
			this.date = date;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("bill_no", String.valueOf(bill_no));
			hashMap.put("item_id", String.valueOf(item_id));
			hashMap.put("cost", cost);
			hashMap.put("profit", profit);
			hashMap.put("dat", date);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=21";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			if (json != null)
				if (!json.equals("0"))
				{
					// The status update is keyed by bill_no rather than item_id; the item id is
					// only sent to the server.
					table.upStatus(bill_no);
				}
		}
	}
}
