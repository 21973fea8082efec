/*
 * Uploads partner transfer rows from PartnersTransferTable and then moves on to the profit upload
 * stage. checkPartnersTransfer queries getZero. If rows exist, a loops task shows the partners
 * notice, starts one upload task per row through partnerTransfer, then hides the notice and calls
 * UploadProfits.checkProfits. Each upload posts the user id, partner id, row id, amount and date.
 * On a reply other than null or "0", it updates that row's status by its row id.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferTable;

import java.util.HashMap;

public class UploadPartnersTransfer
{
	public static void checkPartnersTransfer(Context context)
	{
		PartnersTransferTable table = new PartnersTransferTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
			UploadProfits.checkProfits(context);
	}

	/**
	 * The partner id comes before the row id here and in the upload constructor; swapping them
	 * would send each value under the other's field name.
	 */
	public static void partnerTransfer(Context context, PartnersTransferTable table, int p_t_partner_id, int p_t_row_id, String p_t_amount, String p_t_date)
	{
		new upload(context, table, p_t_partner_id, p_t_row_id, p_t_amount, p_t_date).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		PartnersTransferTable table;

		public loops(Context context, PartnersTransferTable table, Cursor cursor)
		{
			this.context = context;
			this.table = table;
			this.cursor = cursor;
		}

		@Override
		protected void onPreExecute()
		{
			Mag.showService(context, context.getString(R.string.partners));
		}

		@Override
		protected Void doInBackground(Void... v)
		{
			if (cursor.getCount() != 0)
			{
				while (cursor.moveToNext())
				{
					// Of the two ids read here, only p_t_row_id is later passed to upStatus to
					// update this row.
					int p_t_partner_id = cursor.getInt(cursor.getColumnIndex("p_t_partner_id"));
					int p_t_row_id = cursor.getInt(cursor.getColumnIndex("p_t_row_id"));
					String p_t_amount = cursor.getString(cursor.getColumnIndex("p_t_amount"));
					String p_t_date = cursor.getString(cursor.getColumnIndex("p_t_date"));
					UploadPartnersTransfer.partnerTransfer(context, table, p_t_partner_id, p_t_row_id, p_t_amount, p_t_date);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			// Starts after all per-row tasks have been started; their replies may still be
			// outstanding.
			UploadProfits.checkProfits(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;

		int partner_id;
		int row_id;
		String amount;
		String date;
		PartnersTransferTable table;

		public upload(Context context, PartnersTransferTable table, int partner_id, int row_id, String amount, String date)
		{
			this.context = context;
			this.table = table;

			this.partner_id = partner_id;
			this.row_id = row_id;
			this.amount = amount;
			this.date = date;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("partner_id", String.valueOf(partner_id));
			hashMap.put("row_id", String.valueOf(row_id));
			hashMap.put("amount", amount);
			hashMap.put("dat", date);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=23";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			if (json != null)
				if (!json.equals("0"))
				{
					table.upStatus(row_id);
				}
		}
	}
}
