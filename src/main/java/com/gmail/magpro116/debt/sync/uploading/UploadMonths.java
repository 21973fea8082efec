/*
 * Uploads installment rows from MonthsTable to the sync server, one request per row through
 * RequestHandler.sendPostRequest, and then starts the bill upload stage. checkMonths reads the
 * rows returned by getZero. If there are any, a loops task shows the installments notice, walks
 * the cursor and starts one upload task per row through syncM, then hides the notice and calls
 * UploadBills.checkBills. Each upload task updates its own row through the table only when the
 * reply is neither null nor "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.MonthsTable;

import java.util.HashMap;

public class UploadMonths
{
	public static void checkMonths(Context context)
	{
		MonthsTable table = new MonthsTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
		{
			// No loops task will take the cursor on this path, so it is closed here; on the other
			// path loops closes it after reading every row.
			cursor.close();
			UploadBills.checkBills(context);
		}
	}

	public static void syncM(Context context, MonthsTable table, int id, int bill_no, int cus_id, String money, String still, String date, int qst_no)
	{
		new upload(context, table, id, bill_no, cus_id, money, still, date, qst_no).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		MonthsTable table;

		public loops(Context context, MonthsTable table, Cursor cursor)
		{
			this.context = context;
			this.table = table;
			this.cursor = cursor;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.installments));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (cursor.getCount() != 0)
			{
				// Each row becomes a separate upload task. For a row with months_pay_id 7 and
				// months_bill_id 12, the request carries qst_id=7 and bill_no=12.
				while (cursor.moveToNext())
				{
					int id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
					int bill_no = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
					int cus_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
					String mon = cursor.getString(cursor.getColumnIndex("months_money"));
					String still = cursor.getString(cursor.getColumnIndex("months_still"));
					String date = cursor.getString(cursor.getColumnIndex("months_date"));
					int qst = cursor.getInt(cursor.getColumnIndex("months_qst_no"));
					UploadMonths.syncM(context, table, id, bill_no, cus_id, mon, still, date, qst);
				}
			}
			cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			// Runs once every per-row task has been started, not once their replies have arrived,
			// so the bill stage can begin while installment replies are still outstanding.
			UploadBills.checkBills(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		private int id;
		private int bill_no;
		private int cus_id;
		private String money;
		private String still;
		private String date;
		private int qst_no;
		MonthsTable table;

		public upload(Context context, MonthsTable table, int id, int bill_no, int cus_id, String money, String still, String date, int qst_no)
		{
			this.context = context;
			this.table = table;
			this.id = id;
			this.bill_no = bill_no;
			this.cus_id = cus_id;
			this.money = money;
			this.still = still;
			this.date = date;
			this.qst_no = qst_no;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("bill_no", String.valueOf(bill_no));
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("qst_id", String.valueOf(id));
			hashMap.put("cus_id", String.valueOf(cus_id));
			hashMap.put("amount", money);
			hashMap.put("still", still);
			hashMap.put("dat", date);
			hashMap.put("qst_no", String.valueOf(qst_no));

			String url = "https://sync-server.example/android/debt/app/Op.php?key=3";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			// A null reply or the literal "0" leaves the row's status as it was.
			if (json != null)
				if (!json.equals("0"))
				{
					// The row is addressed by its months_pay_id value, the same id sent as qst_id,
					// and given status value 1.
					table.updateUpSt(id, 1);
				}
		}
	}
}
