/*
 * Shows whether the app is activated and offers contact and payment routes. onCreate reads the
 * stored status through Mag.checkActive. When that status is 0, downloadData fetches the server's
 * status for this user, and onPostExecute saves a value of 1 through ActTable and updates the
 * labels and mark. The mail button opens DialogActiveMail, whose mailSelected callback starts
 * SendMail. The call buttons dial directly once the call permission is held and otherwise only
 * request it.
 */
package com.gmail.magpro116.debt.act;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.dialogs.DialogActiveMail;
import com.gmail.magpro116.debt.dialogs.DialogPaypal;
import com.gmail.magpro116.debt.mail.GMailSender;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends AppCompatActivity implements DialogActiveMail.mailSelected {

    TextView txtResult,txtActive;
    ProgressBar progress,progressMail;
    ImageView imgMark,imgPaypalGo,imgVodafoneGo;
    ActTable table;
    /**
     * active is written by downloadData's background thread and read in onPostExecute. It stays 0
     * when the request or parsing fails. old is the stored status read once in onCreate.
     */
    int active,old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this,getString(R.string.contact_us));
        old=Mag.checkActive(this);
        table=new ActTable(this);
        txtResult=findViewById(R.id.txtResult);
        progress=findViewById(R.id.progress);
        progressMail=findViewById(R.id.progressMail);
        imgMark=findViewById(R.id.imgMark);
        imgPaypalGo=findViewById(R.id.imgPaypalGo);
        imgVodafoneGo=findViewById(R.id.imgVodafoneGo);
        txtActive=findViewById(R.id.txtActivation);

        // Arrow icons are mirrored for Arabic, so they point the reading direction of a
        // right-to-left layout.
        if (Mag.locality().equals("ar")){
            imgPaypalGo.setImageResource(R.drawable.ic_left);
            imgVodafoneGo.setImageResource(R.drawable.ic_left);
        }else{
            imgPaypalGo.setImageResource(R.drawable.ic_right);
            imgVodafoneGo.setImageResource(R.drawable.ic_right);
        }

        // Any nonzero stored status skips the network round trip and shows the activated state at
        // once.
        if (old!=0){
            txtActive.setText(getString(R.string.activated));
            txtResult.setText(getString(R.string.activated));
            imgMark.setImageResource(R.drawable.ic_stamp);
            txtResult.setTextColor(Color.parseColor("#14585E"));
        }else{
            new downloadData().execute("https://debtapp.example/android/debt/app/Op.php?key=201&id="+ Mag.reUserID(this));
        }


    }


    /**
     * doInBackground returns null and reports only through the active field, so onPostExecute
     * ignores its argument and reads active instead.
     */
    class downloadData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... ll) {
            try {
                URL url=new URL(ll[0]);
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                InputStream inputStream=new BufferedInputStream(urlConnection.getInputStream());
                // The raw reply is kept in the shared static DownloadUtils.str before it is
                // parsed.
                DownloadUtils.str= DownloadUtils.streamToString(inputStream);
                inputStream.close();
                try {
                    JSONObject jo=new JSONObject(DownloadUtils.str);
                    JSONArray ja=jo.getJSONArray("result");
                    // Each entry in "result" overwrites active, so the last entry decides. An
                    // empty array leaves active at 0.
                    for (int i=0;i<ja.length();i++){
                        JSONObject j=ja.getJSONObject(i);
                        active= Integer.parseInt(j.getString("active"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String r) {
            progress.setVisibility(View.GONE);
            imgMark.setVisibility(View.VISIBLE);
            // Only a server value of exactly 1 is saved through table.update and shown as
            // activated. Any other value, including 0 left by a failed request, shows the trial
            // text in red.
            if (old==0){
                if (active==1){
                    table.update(active);
                    Toast.makeText(ActiveActivity.this, getString(R.string.has_act)
                            , Toast.LENGTH_LONG).show();
                    txtActive.setText(getString(R.string.activated));
                    txtResult.setText(getString(R.string.activated));
                    imgMark.setImageResource(R.drawable.ic_done);
                    txtResult.setTextColor(Color.parseColor("#14585E"));
                }else{
                    txtActive.setText(getString(R.string.trial));
                    txtResult.setText(getString(R.string.tri));
                    imgMark.setImageResource(R.drawable.ic_cancel);
                    txtResult.setTextColor(Color.parseColor("#B62E07"));
                }
            }else{
                txtActive.setText(getString(R.string.activated));
                txtResult.setText(getString(R.string.activated));
                imgMark.setImageResource(R.drawable.ic_done);
                txtResult.setTextColor(Color.parseColor("#14585E"));
            }
        }
    }

    /**
     * Tries the app-specific profile URI first. If no installed app handles it, startActivity
     * throws and the catch opens the web page instead.
     */
    public void facebook(View view) {
        try {
            Intent i1=new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/100000000000000"));
            startActivity(i1);
        }catch (Exception e){
            Intent i2=new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/example.page"));
            startActivity(i2);
        }
    }

    /**
     * SendMail sends in the background the text chosen in DialogActiveMail. A sending failure is
     * only printed, and onPostExecute shows the "done" toast whether or not sending worked.
     */
    @SuppressLint("StaticFieldLeak")
    private class SendMail extends AsyncTask<String, Integer, Void> {
        String mail;
        public SendMail(String mail) {
            this.mail=mail;
        }

        @Override
        protected void onPreExecute() {
            progressMail.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... values) {
            GMailSender sender =new GMailSender("debt.mailer@mail.example", "YOUR_MAIL_PASSWORD");
            try {
                sender.sendMail(Mag.email(ActiveActivity.this), mail,
                        Mag.email(ActiveActivity.this),"debt.mailer@mail.example");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            progressMail.setVisibility(View.INVISIBLE);
            Toast.makeText(ActiveActivity.this, getString(R.string.done), Toast.LENGTH_LONG).show();
        }
    }

    public void gmail(View view) {
        DialogActiveMail mail=new DialogActiveMail();
        mail.show(getSupportFragmentManager(),"");
    }

    /**
     * Callback from DialogActiveMail. Only result 1 sends, and str is handed to SendMail as its
     * mail field.
     */
    @Override
    public void mailSelected(int result, String str) {
        if (result==1){
            new SendMail(str).execute();
        }
    }

    /**
     * Opens a chat for a fixed number in the messaging app's conversation screen through the "jid"
     * extra. If the app is missing, the exception text is shown in a short toast.
     */
    public void whats(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra("jid", "201000000000@s.whatsapp.net");
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) { Toast.makeText(ActiveActivity.this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show(); }

    }

    public void go_paypal(View view) {
        DialogPaypal paypal=new DialogPaypal();
        paypal.setCancelable(false);
        paypal.show(getSupportFragmentManager(),"");
    }

    /**
     * Places a direct call when the call permission is held. Otherwise it requests the permission
     * on API 23 and up, where it is granted at runtime, and this class does not retry the call
     * afterwards, so the user must tap again.
     */
    public void vodafone(View view) {
        if(getApplicationContext().checkCallingOrSelfPermission(PermissionsClass.callPermission) ==
                PackageManager.PERMISSION_GRANTED){
            Uri n2=Uri.parse("tel:00201000000000");
            startActivity(new Intent(Intent.ACTION_CALL,n2));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{PermissionsClass.callPermission}, PermissionsClass.PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same flow as vodafone, dialing the number in international "+" form instead.
     */
    public void call_eg(View view) {
        if(getApplicationContext().checkCallingOrSelfPermission(PermissionsClass.callPermission) ==
                PackageManager.PERMISSION_GRANTED){
            Uri n2=Uri.parse("tel:+201000000000");
            startActivity(new Intent(Intent.ACTION_CALL,n2));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{PermissionsClass.callPermission}, PermissionsClass.PERMISSION_REQUEST_CODE);
        }
    }
}
