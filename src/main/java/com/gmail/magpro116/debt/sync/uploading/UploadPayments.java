/*
 * Uploads payment rows from PaymentsTable to the sync server and then starts the purchase bill
 * stage. checkPayments reads getZero. If it has rows, a loops task shows the payment notice, walks
 * the cursor and starts one upload task per row through payments, then hides the notice and calls
 * UploadPurchase.checkPurchase. Each upload task posts eight form fields. When the reply is
 * neither null nor "0", it updates the row's status by its pay id.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.PaymentsTable;

import java.util.HashMap;

public class UploadPayments
{
	public static void checkPayments(Context context)
	{
		PaymentsTable table = new PaymentsTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
			UploadPurchase.checkPurchase(context);
	}

	public static void payments(Context context, PaymentsTable table, int id, int bill_no, int cus_id, int month, String money, String date_1, String date_2)
	{
		new upload(context, table, id, bill_no, cus_id, month, money, date_1, date_2).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		PaymentsTable table;

		public loops(Context context, PaymentsTable table, Cursor cursor)
		{
			this.context = context;
			this.table = table;
			this.cursor = cursor;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.payment));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (cursor.getCount() != 0)
			{
				while (cursor.moveToNext())
				{

					// Column names differ from the request field names: payment_bill is read into
					// bill_no, and payment_cus_id is sent as cust. A row with payment_pay_id 4,
					// payment_bill 9 and payment_month 2 therefore produces pay_id=4, bill_no=9
					// and month=2.
					int payment_pay_id = cursor.getInt(cursor.getColumnIndex("payment_pay_id"));
					int payment_bill_id = cursor.getInt(cursor.getColumnIndex("payment_bill"));
					int payment_cus_id = cursor.getInt(cursor.getColumnIndex("payment_cus_id"));
					int payment_month = cursor.getInt(cursor.getColumnIndex("payment_month"));
					String payment_money = cursor.getString(cursor.getColumnIndex("payment_money"));
					String payment_date_1 = cursor.getString(cursor.getColumnIndex("payment_date_1"));
					String payment_date_2 = cursor.getString(cursor.getColumnIndex("payment_date_2"));
					UploadPayments.payments(context, table, payment_pay_id, payment_bill_id, payment_cus_id, payment_month, payment_money, payment_date_1, payment_date_2);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			// Runs once the loop has started every per-row task, not once they have all replied.
			UploadPurchase.checkPurchase(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		private int id;
		private int bill_no;
		private int cus_id;
		private int month;
		private String money;
		private String date_1;
		private String date_2;
		PaymentsTable table;

		public upload(Context context, PaymentsTable table, int id, int bill_no, int cus_id, int month, String money, String date_1, String date_2)
		{
			this.context = context;
			this.table = table;
			this.id = id;
			this.bill_no = bill_no;
			this.cus_id = cus_id;
			this.month = month;
			this.money = money;
			this.date_1 = date_1;
			this.date_2 = date_2;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			// Integer values are sent as decimal text through String.valueOf. The amount and both
			// dates are sent exactly as they were read from the cursor's string columns.
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("pay_id", String.valueOf(id));
			hashMap.put("bill_no", String.valueOf(bill_no));
			hashMap.put("cust", String.valueOf(cus_id));
			hashMap.put("month", String.valueOf(month));
			hashMap.put("amount", money);
			hashMap.put("date_1", date_1);
			hashMap.put("date_2", date_2);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=5";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			if (json != null)
				if (!json.equals("0"))
				{
					// Only the pay id is passed back, so the row updated is the one whose
					// payment_pay_id was sent as pay_id.
					table.updateUpSt(id);
				}
		}
	}
}
