/*
 * Runs the SMS settings screen: a switch that turns SMS on or off, two radio buttons that pick
 * manual or automatic sending, a list of queued messages from SendTable, and a report of SMS
 * account records fetched from the server. Settings are read from SMSTable through SmsUtils at
 * start and written back on each toggle. The report is chosen in DialogSms and, for a date range,
 * in DialogSmsDates. Both call back here, and this activity builds the request URL and runs
 * downloadSmsAccount to fill list for SmsAdapter. The static queue table, adapter and isActive
 * flag let SmsUtils.sendMessage refresh the queue after a send.
 */
package com.gmail.magpro116.debt.sms;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.sms.data.SendAdapter;
import com.gmail.magpro116.debt.sms.data.SmsAdapter;
import com.gmail.magpro116.debt.sms.data.SmsClickable;
import com.gmail.magpro116.debt.sms.data.SmsData;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;
import com.gmail.magpro116.debt.sms.data_base.SendTable;
import com.gmail.magpro116.debt.sync.DownloadSync;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSActivity extends AppCompatActivity implements DialogSms.smsReportSelected, DialogSmsDates.smsDatesSelected, SmsClickable {
    /**
     * Static so that SmsUtils.sendMessage can re-query the queue and swap it into sendAdapter; all
     * three statics are set in initSendAdapter.
     */
    public static SendTable sendTable;
    public static SendAdapter sendAdapter;
    public static RecyclerView sendRecycler;
    SmsAdapter adapter;
    /**
     * Backs SmsAdapter. downloadSmsAccount clears and refills this same list, then notifies the
     * adapter.
     */
    List<SmsData> list = new ArrayList<>();
    SwitchMaterial switch_sms_active;
    LinearLayout linear_sms_type, linear_accounting;
    RecyclerView recycler_sms_account;
    ImageView imgSmsAccount;
    RadioButton rbSmsManual, rbSmsAuto;
    SMSTable table;
    ProgressDialog progress;
    int myID;
    /**
     * True between onResume and onPause; SmsUtils.sendMessage touches the static adapter only
     * while this is set.
     */
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.sms_serves));
        // Order matters. initData creates the table the later steps read, and initFields finds the
        // views that initSms sets. initSms runs before initClicks so that its setChecked calls
        // fire no listeners and do not write the same values back to SMSTable.
        initData();
        initFields();
        initAdapter();
        initSms();
        initSendAdapter();
        initClicks();
    }

    void initData() {
        table = new SMSTable(this);
        // User id that goes into every report URL as the id parameter.
        myID = Mag.reUserID(this);
        progress = Mag.progress(this);
    }

    void initFields() {
        switch_sms_active = findViewById(R.id.switch_sms_active);
        linear_sms_type = findViewById(R.id.linear_sms_type);
        linear_accounting = findViewById(R.id.linear_accounting);
        imgSmsAccount = findViewById(R.id.imgSmsAccount);
        rbSmsManual = findViewById(R.id.rbSmsManual);
        rbSmsAuto = findViewById(R.id.rbSmsAuto);
    }

    void initAdapter() {
        adapter = new SmsAdapter(this, list);
        recycler_sms_account = findViewById(R.id.recycler_sms_account);
        recycler_sms_account.setHasFixedSize(true);
        recycler_sms_account.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_sms_account.setLayoutManager(layoutManager);
        recycler_sms_account.setAdapter(adapter);
    }

    void initSms() {
        // Makes sure a settings row exists, inserting 0, 0 when the table is empty, so the reads
        // below find a row on first launch.
        SmsUtils.check_sms(table);
        // 0 means off, which clears the switch and hides the type options; any other value shows
        // them.
        if (SmsUtils.smsActivate(table) == 0) {
            switch_sms_active.setChecked(false);
            linear_sms_type.setVisibility(View.GONE);
        } else {
            switch_sms_active.setChecked(true);
            linear_sms_type.setVisibility(View.VISIBLE);
        }
        // 0 selects manual and any other value selects automatic. Both buttons are set as a pair,
        // matching how the listeners below keep them opposite.
        if (SmsUtils.smsType(table) == 0) {
            rbSmsAuto.setChecked(false);
            rbSmsManual.setChecked(true);
        } else {
            rbSmsAuto.setChecked(true);
            rbSmsManual.setChecked(false);
        }
    }

    void initSendAdapter() {
        sendTable = new SendTable(this);
        // The adapter gets the cursor from sendTable.fitch() and this activity as its click
        // handler.
        sendAdapter = new SendAdapter(this, sendTable.fitch(), this);
        sendRecycler = findViewById(R.id.sendRecycler);
        sendRecycler.setNestedScrollingEnabled(false);
        sendRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        sendRecycler.setLayoutManager(layoutManager);
        sendRecycler.setAdapter(sendAdapter);
    }

    void initClicks() {
        switch_sms_active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Showing or hiding the type options and saving 1 or 0 happen together, so the
                // stored flag matches what initSms restores next time.
                if (isChecked) {
                    linear_sms_type.setVisibility(View.VISIBLE);
                    SmsUtils.updateActive(table, 1);
                } else {
                    linear_sms_type.setVisibility(View.GONE);
                    SmsUtils.updateActive(table, 0);
                }
            }
        });
        imgSmsAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSms bottomSheetDialog = new DialogSms();
                bottomSheetDialog.show(getSupportFragmentManager(), "");
            }
        });
        // The two buttons keep each other opposite. Checking auto unchecks manual, whose listener
        // then sees false, re-checks auto (already checked, so no new event) and saves 1. Auto's
        // listener then saves 1 again, so the stored type ends as 1.
        rbSmsAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbSmsManual.setChecked(false);
                    SmsUtils.updateType(table, 1);
                } else {
                    rbSmsManual.setChecked(true);
                    SmsUtils.updateType(table, 0);
                }
            }
        });
        // Mirrors the auto listener: checking manual ends with type 0 stored.
        rbSmsManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbSmsAuto.setChecked(false);
                    SmsUtils.updateType(table, 0);
                } else {
                    rbSmsAuto.setChecked(true);
                    SmsUtils.updateType(table, 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawerClass.initDrawer(this, getString(R.string.sms_serves));
        // Marks the screen as resumed so that finished send tasks may refresh sendAdapter.
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /************
     * Dialog
     ************/
    @Override
    public void smsReportSelected(int case_number) {
        // 1 requests key 2 for this user, 2 opens DialogSmsDates to ask for a range, and 3
        // requests key 4. Any other value is ignored.
        switch (case_number) {
            case 1:
                String url_all = "https://debt-server.example/android/debt/app/sms.php?key=2&id=" + myID;
                // Each request uses a new downloadSmsAccount, because an AsyncTask instance can
                // run only once.
                new downloadSmsAccount().execute(url_all);
                break;
            case 2:
                DialogSmsDates dialogSmsDates = new DialogSmsDates();
                dialogSmsDates.show(getSupportFragmentManager(), "");
                break;
            case 3:
                String url = "https://debt-server.example/android/debt/app/sms.php?key=4&id=" + myID;
                new downloadSmsAccount().execute(url);
                break;
        }
    }

    @Override
    public void smsDatesSelected(int case_number, String date_from, String date_to) {
        if (case_number == 1) {
            // The two date strings go into the query exactly as DialogSmsDates passed them, next
            // to key 3 and the user id.
            String url = "https://debt-server.example/android/debt/app/sms.php?key=3&id=" + myID + "&date_from=" + date_from + "&date_to=" + date_to;
            new downloadSmsAccount().execute(url);
        }
    }

    /**
     * Clicks on queued messages have no action on this screen; the same holds for long clicks
     * below.
     */
    @Override
    public void onClick(int sId, int cId, int status, int sel, String mobile, String amount, String date, String qst_no) {

    }

    @Override
    public void onLongClick(int sId, int cId, int status, int sel, String mobile, String amount, String date, String qst_no) {

    }

    /*******************
     * AsyncTask
     *******************/
    class downloadSmsAccount extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before the download. It shows the spinner, hides the report block
         * and empties the list, so a new report does not add to the last one.
         */
        @Override
        protected void onPreExecute() {
            progress.show();
            linear_accounting.setVisibility(View.GONE);
            if (list.size() != 0) {
                list.clear();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // The whole response body is kept in the static DownloadSync.str before parsing.
                DownloadSync.str = DownloadUtils.streamToString(in);
                in.close();
                try {
                    JSONObject object = new JSONObject(DownloadSync.str);
                    // Expects an object whose result array holds items with mobile, dat and
                    // payment. For example, an array with one such item adds one SmsData to list.
                    JSONArray array = object.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String mobile = jsonObject.getString("mobile");
                        String dat = jsonObject.getString("dat");
                        int payment = jsonObject.getInt("payment");
                        list.add(new SmsData(mobile, dat, payment));
                    }
                } catch (JSONException e) {
                    // A JSON error keeps the items parsed before it, so the list can be partly
                    // filled.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A connection or read error is only logged. The list then stays empty, and
                // onPostExecute still runs.
                Log.d("", e.toString());
            }
            // The result travels through list, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The report block appears only when at least one record came back.
            if (list.size() != 0) {
                linear_accounting.setVisibility(View.VISIBLE);
            } else {
                linear_accounting.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            progress.dismiss();
            // The toast text is the record count, for example 0 after a failed request.
            Toast.makeText(SMSActivity.this, String.valueOf(list.size()), Toast.LENGTH_LONG).show();
        }
    }
}
