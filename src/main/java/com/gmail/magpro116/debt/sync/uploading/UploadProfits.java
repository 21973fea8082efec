package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.ProfitTable;

import java.util.HashMap;

/**
 * Last step of this chain: uploads profit rows and then only hides the progress indicator.
 */
public class UploadProfits
{
	/**
	 * Even with nothing pending, hideService is called, closing any indicator left open by earlier
	 * steps.
	 */
	public static void checkProfits(Context context)
	{
		ProfitTable table = new ProfitTable(context);
		Cursor com = table.getZero();
		if (com.getCount() != 0)
			new loops(context, table, com).execute();
		else
		{
			com.close();
			Mag.hideService(context);
		}
	}

	public static void profits(Context context, ProfitTable table, int bill_no, int item_id, String cost, String profit, String date)
	{
		new upload(context, table, bill_no, item_id, cost, profit, date).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor com;
		ProfitTable table;

		public loops(Context context, ProfitTable table, Cursor com)
		{
			this.context = context;
			this.table = table;
			this.com = com;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.profits));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (com.getCount() != 0)
			{
				// Reading starts from the cursor's current position, so the cursor must not have
				// been moved beforehand.
				while (com.moveToNext())
				{
					int item_id = com.getInt(com.getColumnIndex("profit_item_id"));
					int bill_id = com.getInt(com.getColumnIndex("profit_bill_id"));
					String cost = com.getString(com.getColumnIndex("profit_cost"));
					String profit = com.getString(com.getColumnIndex("profit_profit"));
					String date = com.getString(com.getColumnIndex("profit_date"));
					// Bill id is passed first and item id second, the reverse of the order the
					// columns are read in.
					UploadProfits.profits(context, table, bill_id, item_id, cost, profit, date);
				}
			}
			com.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			// Ends the chain; no further upload step is started from here.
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
			// Only a non-null reply other than "0" writes back, and the update is keyed by bill_no
			// rather than item_id.
			if (json != null)
				if (!json.equals("0"))
				{
					table.upStatus(bill_no);
				}
		}
	}
}
