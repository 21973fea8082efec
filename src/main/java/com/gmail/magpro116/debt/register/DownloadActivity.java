/*
 * Shows an animated cloud image while this device's messaging token is sent to the server, then
 * hands off to the customer download. With a connection, onCreate starts token(), whose listener
 * either posts the token through updateToken or, on failure, goes straight to
 * DownloadCustomers.downloadCustomer. Without a connection only Mag.internetDialog is shown and
 * nothing else starts. updateToken posts in the background and then calls extraTable.upEx1(1)
 * before starting the download, so the token post finishes before the download begins.
 */
package com.gmail.magpro116.debt.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.ExtraTable;
import com.gmail.magpro116.debt.sync.downloading.DownloadCustomers;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

public class DownloadActivity extends AppCompatActivity {

    ExtraTable extraTable;

    ImageView imgGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        extraTable = new ExtraTable(this);

        imgGif = findViewById(R.id.imgGif);
        Glide.with(this).asGif().load(R.drawable.gif_cloud_download).into(imgGif);

        if (Mag.isNetworkConnected(this)) {

            /*
             * ق  14
             * ابتدا بايد توکن ايجاد شود
             * */

            token();

        } else {
            Mag.internetDialog(DownloadActivity.this);
        }

    }


    /*
     *ق  5
     * در اينجا توکن را مي گيريم
     * */

    private void token() {
        // The listener runs on the main thread once Firebase finishes, so either branch can start
        // the next step directly.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                // Without a token the download goes on; extra_field_1 stays 0, so Home's
                // Mag.checkToken sends the token later.
                if (!task.isSuccessful()) {
                    DownloadCustomers.downloadCustomer(DownloadActivity.this, true);
                    return;
                }
                String token = task.getResult();

                /*
                * ق  15
                * ارسال توکن به سرور
                * */

                new updateToken(token).execute();
            }
        });
    }


    /**
     * Background task that posts the token as the Token form field, with the stored user id in the
     * query string.
     */
    class updateToken extends AsyncTask<Void, Void, String> {
        String token;

        public updateToken(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(Void... voids) {


            String res;
            RequestHandler handler = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            data.put("Token", token);
            res = handler.sendPostRequest("https://debt-api.example/android/debt/app/Op.php?key=406&id=" + Mag.reUserID(DownloadActivity.this), data);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {

            // This runs for whatever the post returned, including null, so upEx1(1) is written
            // even when the server gave no answer.
            extraTable.upEx1(1);


            /*
             * ق  17
             * با فراخواننده تابع دانلودر
             * */

            DownloadCustomers.downloadCustomer(DownloadActivity.this, true);
        }
    }
}
