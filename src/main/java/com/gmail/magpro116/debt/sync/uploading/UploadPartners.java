/*
 * Uploads partner rows from PartnersTable to the sync server and then starts the partner transfer
 * stage. checkPartners fetches rows from getZero. When there are some, a loops task shows the
 * partners notice, starts one upload task per row through partner, then hides the notice and calls
 * UploadPartnersTransfer.checkPartnersTransfer. An upload task updates its row's status only when
 * the server reply is neither null nor "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.partners.partener.PartnersTable;

import java.util.HashMap;

public class UploadPartners
{
	public static void checkPartners(Context context)
	{
		PartnersTable table = new PartnersTable(context);
		Cursor cursor = table.getZero();
		if (cursor.getCount() != 0)
			new loops(context, table, cursor).execute();
		else
			UploadPartnersTransfer.checkPartnersTransfer(context);
	}

	public static void partner(Context context, PartnersTable table, int id, String name, String date)
	{
		new upload(context, table, id, name, date).execute();
	}

	public static class loops extends AsyncTask<Void, Void, Void>
	{
		Context context;
		Cursor cursor;
		PartnersTable table;

		public loops(Context context, PartnersTable table, Cursor cursor)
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
					// The partner_row_id column is sent as the partner_id field, and the same
					// value is used to update the row afterwards.
					int id = cursor.getInt(cursor.getColumnIndex("partner_row_id"));
					String name = cursor.getString(cursor.getColumnIndex("partner_name"));
					String date = cursor.getString(cursor.getColumnIndex("partner_date"));
					UploadPartners.partner(context, table, id, name, date);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			Mag.hideService(context);
			// Reached after every per-row task has been started, so the transfer stage may begin
			// before the partner replies arrive.
			UploadPartnersTransfer.checkPartnersTransfer(context);
		}
	}

	public static class upload extends AsyncTask<Void, Void, String>
	{
		Context context;
		int id;
		String name;
		String date;
		PartnersTable table;

		public upload(Context context, PartnersTable table, int id, String name, String date)
		{
			this.context = context;
			this.table = table;
			this.id = id;
			this.name = name;
			this.date = date;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("user_id", String.valueOf(Mag.reUserID(context)));
			hashMap.put("partner_id", String.valueOf(id));
			hashMap.put("name", name);
			hashMap.put("dat", date);

			String url = "https://sync-server.example/android/debt/app/Op.php?key=22";
			return new RequestHandler().sendPostRequest(url, hashMap);
		}

		@Override
		protected void onPostExecute(String json)
		{
			// A null or "0" reply leaves the partner row's status as it was.
			if (json != null)
				if (!json.equals("0"))
				{
					table.updateStatus(id);
				}
		}
	}
}
