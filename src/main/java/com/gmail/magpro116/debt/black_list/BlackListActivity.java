/*
 * Screen that searches the server blacklist by ID number or mobile and lists the matching
 * customers. A button handler reads the search text and, when a network is available, starts a
 * download task. The task clears the shown list, then fetches and parses the JSON reply off the UI
 * thread into a list of its own. It then copies those rows into the list the adapter shares and
 * refreshes the adapter. A progress layout stays visible while the request runs, and a toast
 * reports a request that failed.
 */
package com.gmail.magpro116.debt.black_list;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText edtSearch;
    LinearLayout lSearch;

    BlackListAdapter adapter;
    /**
     * The adapter holds this same list by reference. The download task refills it on the UI thread
     * and then notifies the adapter, so it must never be reassigned.
     */
    List<BlackList> lists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        Mag.setBarStatusColor(this);

        DrawerClass.initDrawer(this, getString(R.string.black_list));

        initFields();
        initData();
    }

    void initFields() {

        recyclerView = findViewById(R.id.recycler);
        edtSearch = findViewById(R.id.edtSearch);
        lSearch = findViewById(R.id.lSearch);

        // The hint joins the two accepted kinds of search key with a slash.
        String str_hint = getString(R.string.id_number) + " / " + getString(R.string.mobile);
        edtSearch.setHint(str_hint);

        Mag.keyboard(this, edtSearch, true);
    }

    void initData() {
        // Must run after initFields, since it uses the recyclerView found there. The adapter
        // receives the same list instance that the task fills later.
        adapter = new BlackListAdapter(this, lists);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is set up again on every resume, so it is rebuilt when the user comes back to
        // this screen, not only at creation.
        DrawerClass.initDrawer(this, getString(R.string.black_list));
    }


    public void search_black_list(View view) {
        // Blank or whitespace-only input starts no request. The text is URL-encoded into the val
        // parameter, so spaces or plus signs in it reach the server intact.
        String cus_id_no = edtSearch.getText().toString().trim();
        if (cus_id_no.isEmpty())
            return;

        // Without a connection only the dialog appears, and the current results stay on screen.
        if (Mag.isNetworkConnected(this)) {
            new download().execute("https://debt-server.example/android/debt/app/Op.php?key=204&val=" + Uri.encode(cus_id_no));
        } else
            Mag.internetDialog(this);
    }

    /**
     * Each search creates a new instance. found belongs to the task, so the background thread
     * never touches the list the adapter holds.
     */
    class download extends AsyncTask<String, String, String> {
        List<BlackList> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            Mag.keyboard(BlackListActivity.this, edtSearch, false);
            lSearch.setVisibility(View.VISIBLE);
            // Clearing happens before the request, so old results disappear even when the new
            // search fails.
            lists.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                // The reply text is stored in the static DownloadUtils.str field before parsing,
                // so it outlives this task.
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();

                try {

                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);

                    // Expects an object with a result array. Each entry must carry cus_name,
                    // cus_mobile, cus_id_no, company and address, and getString throws if any of
                    // these keys is missing.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String name = object.getString("cus_name");
                        String mobile = object.getString("cus_mobile");
                        String id_no = object.getString("cus_id_no");
                        String company = object.getString("company");
                        String address = object.getString("address");

                        found.add(new BlackList(name, id_no, mobile, company, address));
                    }

                } catch (JSONException e) {
                    // A parse error stops the loop but keeps the rows added before it. The result
                    // stays null, so no error toast follows.
                    e.printStackTrace();
                }

            } catch (Exception d) {
                // Connection and read failures land here. The returned text tells onPostExecute
                // that the request failed.
                Log.d("", d.toString());
                return d.toString();
            }
            // Rows are handed to the shared list in onPostExecute. The result is null, or the
            // failure when the request itself failed.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. A failed request shows the error toast over the empty list.
            lists.addAll(found);
            adapter.notifyDataSetChanged();
            // The progress layout is hidden only after the list is refreshed, so it covers the
            // whole wait.
            lSearch.setVisibility(View.GONE);
            if (result != null)
                Toast.makeText(BlackListActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
