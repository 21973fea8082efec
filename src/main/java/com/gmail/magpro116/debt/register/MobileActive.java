/*
 * Runs the sign-in screen: the user enters a phone number, the server says whether it already has
 * an account, and the screen then shows either a login or a registration password panel. code()
 * builds full_number from the country picker and starts checkUser; all later requests reuse
 * full_number, so code() must succeed before login() or register(). Login starts its task
 * directly, while registration first fetches a messaging token in token() and then runs
 * register_user. On success both run downloadData, which stores the returned account rows in
 * ActTable and opens DownloadActivity. Each task shows and hides the four step panels.
 */
package com.gmail.magpro116.debt.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
ق  2
* from check activity we go to here by checking table
* */

/*
ق  3
* در اين كتابخانه هر گوشي خيلي راحت مي تواند شماره كشور خود را انتخاب كند
* */

public class MobileActive extends AppCompatActivity {

    ActTable table;

    CountryCodePicker ccp;
    EditText edtPhoneNumber, edtPassLogin, edtPassRegister;
    /**
     * Country code plus number from the picker, set in code() and sent by every request in this
     * class.
     */
    String full_number;
    LinearLayout linear_progress, linear_check, linear_login, linear_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);

        Mag.setBarStatusColor(MobileActive.this);

        table = new ActTable(this);

        ccp = findViewById(R.id.ccp);
        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        edtPassLogin = findViewById(R.id.edtPassLogin);
        edtPassRegister = findViewById(R.id.edtPassRegister);

        // Step panels for progress, number check, login and registration; the tasks toggle their
        // visibility to show which step is active.
        linear_progress = findViewById(R.id.linear_progress);
        linear_check = findViewById(R.id.linear_check);
        linear_login = findViewById(R.id.linear_login);
        linear_register = findViewById(R.id.linear_register);

        /*
         * ق  4
         * لحظه اي که وارد اين صفحه مي شويم کيبرد باز مي شود يا باز مي ماند
         * */

        Mag.keyboard(this, edtPhoneNumber, true);

        /*
         * ق  5
         * فوکس کردن اول به شماره تلفن
         * */

        edtPhoneNumber.requestFocus();
    }

    /**
     * Click handler for the phone step; an empty or blank number is ignored without any message.
     */
    public void code(View view) {

        /*
         * ق  7
         * بررسي تهي بودن فيلد شماره تلفن
         * */

        if (edtPhoneNumber.getText().toString().trim().isEmpty()) {
            return;
        }
        Mag.keyboard(this, edtPhoneNumber, false);

        // Binding the field to the picker lets getFullNumber join the selected country code and
        // the typed digits.
        ccp.registerCarrierNumberEditText(edtPhoneNumber);
        full_number = ccp.getFullNumber();

        // Any exception from starting the check is shown as a long toast instead of ending the
        // activity.
        try {

            if (Mag.isNetworkConnected(MobileActive.this)) {

                new checkUser().execute();
            } else {
                Mag.internetDialog(MobileActive.this);
            }

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Confirmation dialog that shows the full number. Yes runs the same check as code(), and Edit
     * reopens the keyboard on the number field. It can only be closed through these two buttons.
     */
    void showPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.pop_number, null);

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout linear_yes = layout.findViewById(R.id.linear_yes);
        LinearLayout linear_edit = layout.findViewById(R.id.linear_edit);

        TextView txtNumber = layout.findViewById(R.id.txtNumber);
        txtNumber.setText(ccp.getFullNumber());

        linear_yes.setOnClickListener(v -> {

            dialog.dismiss();

            if (Mag.isNetworkConnected(MobileActive.this)) {

                new checkUser().execute();

            } else {
                Mag.internetDialog(MobileActive.this);
            }
        });

        linear_edit.setOnClickListener(v -> {
            dialog.dismiss();
            Mag.keyboard(this, edtPhoneNumber, true);
            edtPhoneNumber.requestFocus();
        });

        dialog.setContentView(layout);
        try {
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Blank passwords are ignored; the password is trimmed before it is sent.
     */
    public void login(View view) {
        String password = edtPassLogin.getText().toString().trim();

        if (password.isEmpty()) {
            return;
        }

        new login(password).execute();
    }

    class login extends AsyncTask<Void, Void, String> {
        String pass;

        public login(String pass) {
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            linear_progress.setVisibility(View.VISIBLE);
            // Keeps the login panel up beside the progress panel and disables the password field
            // while the request runs.
            linear_login.setVisibility(View.VISIBLE);
            linear_register.setVisibility(View.GONE);
            linear_check.setVisibility(View.GONE);

            edtPassLogin.setEnabled(false);
            Mag.keyboard(MobileActive.this, edtPassLogin, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String res;
            RequestHandler handler = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            // Phone number and password travel in the query string, encoded by encodeParam; the
            // POST body is empty.
            res = handler.sendPostRequest("https://debt-api.example/android/debt/app/Op.php?key=301&mob=" + encodeParam(full_number) + "&ps=" + encodeParam(pass), data);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            // no answer: the login step comes back with the error, as for a refused login
            if (s == null || s.equals("0")) {

                linear_login.setVisibility(View.VISIBLE);
                linear_progress.setVisibility(View.GONE);
                linear_register.setVisibility(View.GONE);

                edtPassLogin.setEnabled(true);
                edtPassLogin.requestFocus();
                Mag.keyboard(MobileActive.this, edtPassLogin, true);
                Toast.makeText(MobileActive.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {

                /*
                 * ق  12
                 * ورود موفقيت آميز بوده و لازم است که بعد از آن به دانلود کردن فايل ها برويم
                 * */

                new downloadData().execute("https://debt-api.example/android/debt/app/Op.php?key=200&mob=" + encodeParam(full_number) + "&ps=" + encodeParam(pass));
            }
        }
    }

    public void register(View view) {
        String password = edtPassRegister.getText().toString().trim();

        if (password.isEmpty()) {
            return;
        }

        token(password);
    }

    /**
     * Without a connection nothing happens and no dialog is shown. With one, register_user starts
     * only after the token request completes, whether it succeeded or not.
     */
    void token(String pass) {

        if (Mag.isNetworkConnected(MobileActive.this)) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {

                    // without a token the account is registered without one; DownloadActivity
                    // or Home sends it later
                    String token = task.isSuccessful() ? task.getResult() : null;

                    /*
                     * ق  14
                     * ثبت نام شروع مي شود و در صورت موفقيت آ ميز بودن به دانلود فايل ها ميرويم
                     * */

                    new register_user(pass, token).execute();
                }
            });

        }

    }

    /**
     * Posts phone, password and token, which may be null, as form fields. On success it goes on to
     * the same download used after login, with the credentials just registered.
     */
    class register_user extends AsyncTask<Void, Void, String> {
        String token, pass;

        public register_user(String pass, String token) {
            this.pass = pass;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            linear_progress.setVisibility(View.VISIBLE);
            linear_register.setVisibility(View.VISIBLE);
            linear_login.setVisibility(View.GONE);
            linear_check.setVisibility(View.GONE);

            edtPassRegister.setEnabled(false);
            Mag.keyboard(MobileActive.this, edtPassRegister, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String res;
            RequestHandler handler = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", full_number);
            data.put("pass", pass);
            data.put("Token", token);
            // Unlike login, registration sends its fields in the POST body.
            res = handler.sendPostRequest("https://debt-api.example/android/debt/app/Op.php?key=1", data);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {

            // Any reply other than null or "0" counts as a successful registration.
            if (s != null && !s.equals("0")) {

                /*
                 * ق  15
                 * ثبت نام موفقيت آميز بوده و به دانلود فايل ها ميرويم
                 */
                new downloadData().execute("https://debt-api.example/android/debt/app/Op.php?key=200&mob=" + encodeParam(full_number) + "&ps=" + encodeParam(pass));

            } else {
                // On failure the registration panel returns with the field re-enabled and focused.
                linear_register.setVisibility(View.VISIBLE);
                linear_progress.setVisibility(View.GONE);
                linear_login.setVisibility(View.GONE);

                edtPassRegister.setEnabled(true);
                edtPassRegister.requestFocus();
                Mag.keyboard(MobileActive.this, edtPassRegister, true);
                Toast.makeText(MobileActive.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Asks the server whether full_number has an account; the reply is expected to be a string of
     * digits.
     */
    class checkUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            Mag.keyboard(MobileActive.this, edtPhoneNumber, false);
            edtPhoneNumber.setEnabled(false);
            linear_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String res;
            RequestHandler handler = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            res = handler.sendPostRequest("https://debt-api.example/android/debt/app/Op.php?key=300&mob=" + full_number, data);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {

            linear_progress.setVisibility(View.GONE);
            // A null or non-numeric reply leaves the user on the number step with the field
            // re-enabled. For example, "0" opens registration and "3" opens login.
            if (s == null || !s.matches("\\d+")) {
                edtPhoneNumber.setEnabled(true);
                Toast.makeText(MobileActive.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            linear_check.setVisibility(View.GONE);

            if (Integer.parseInt(s) == 0) {

                linear_register.setVisibility(View.VISIBLE);
                linear_login.setVisibility(View.GONE);
                Mag.keyboard(MobileActive.this, edtPassRegister, true);
                edtPassRegister.requestFocus();

            } else {
                linear_login.setVisibility(View.VISIBLE);
                linear_register.setVisibility(View.GONE);
                Mag.keyboard(MobileActive.this, edtPassLogin, true);
                edtPassLogin.requestFocus();
            }
        }
    }

    /**
     * Fetches the account data with a plain GET, keeps the raw text in the shared
     * DownloadUtils.str, and inserts one ActTable row per element of the result array.
     */
    class downloadData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(strings[0]).openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                // The stream is read fully before parsing; a network or HTTP failure lands in the
                // outer catch and the task returns null.
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject objr = jsonArray.getJSONObject(x);
                        // id and active arrive as strings and are parsed, so a non-numeric value
                        // throws NumberFormatException, which the outer handler catches, and the
                        // task returns null.
                        int id = Integer.parseInt(objr.getString("id"));
                        active = Integer.parseInt(objr.getString("active"));
                        // Each row is stored with the parsed id, a fixed 1 and the parsed active
                        // value.
                        table.addOne(id, 1, active);
                    }
                    // Success needs a result array, but it may be empty; then no rows are added
                    // and the flow still reaches DownloadActivity.
                    return DownloadUtils.str;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                // the account is on the server by now: logging in downloads it again
                linear_login.setVisibility(View.VISIBLE);
                linear_register.setVisibility(View.GONE);
                linear_progress.setVisibility(View.GONE);
                edtPassLogin.setEnabled(true);
                Toast.makeText(MobileActive.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }

            /*
             * ق  17
             * رفتن به صفحه دانلود
             * */

            startActivity(new Intent(MobileActive.this, DownloadActivity.class));
        }

    }

    /**
     * Holds the active value of the last row parsed by downloadData; it is written on the
     * background thread.
     */
    int active;

    /**
     * Encodes a value for a URL query: for example, "+44 20" becomes "%2B44+20". A null value is
     * sent as the text null, because String.valueOf turns null into that word. Java always
     * supports UTF-8, so the IllegalStateException branch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Consumes every key so Back cannot leave the sign-in flow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //prevent back pressed
        return true;
    }
}
