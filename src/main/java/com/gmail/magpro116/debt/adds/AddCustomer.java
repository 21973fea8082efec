/*
 * Adds a new customer or edits an existing one, depending on the "op" extra: "1" means add, and
 * any other number means edit the row whose id is in the "id" extra. onCreate binds the views and
 * then check() sets up the mode and, when editing, fills the form from CustomersTable. A picture
 * chosen in DialogGallery comes back through onBottomClicked, which sets hasPhoto. addCustomer
 * checks the required fields, writes the row locally and, if a picture was picked, uploads the
 * displayed bitmap in a background task. When done, add mode clears the form for the next entry
 * and edit mode opens Home.
 */
package com.gmail.magpro116.debt.adds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.dialogs.DialogTrial;
import com.gmail.magpro116.debt.gallery.DialogGallery;

import java.util.HashMap;

import static com.gmail.magpro116.debt.cls.Mag.bitmapToString;
import static com.gmail.magpro116.debt.cls.Mag.checkActive;
import static com.gmail.magpro116.debt.cls.Mag.imageViewToBitmap;
import static com.gmail.magpro116.debt.cls.Mag.progress;
import static com.gmail.magpro116.debt.cls.Mag.reUserID;
import static com.gmail.magpro116.debt.cls.Mag.setBarStatusColor;
import static com.gmail.magpro116.debt.cls.Mag.shake;
import static com.gmail.magpro116.debt.cls.Mag.showResult;
import static com.gmail.magpro116.debt.cls.Mag.stamp;

public class AddCustomer extends AppCompatActivity implements DialogGallery.BottomSheetListener {
    ImageView imageView, imgSearch;

    EditText edtName, edtAddress, edtMobile, edtIdNumber;
    EditText edtGName, edtGMobile, edtGIdNumber;
    TextView txtSave;

    /**
     * Customer name from the "name" extra; it only appears in the edit-mode drawer title.
     */
    String name;
    /**
     * op selects add (1) or edit (anything else); id is the customer row being edited and also
     * forms the photo name in edit mode.
     */
    int op, id;
    CustomersTable table;
    /**
     * Progress dialog shared by both upload tasks: shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    ProgressDialog dialog;
    /**
     * Set when a picture is picked from DialogGallery and reset by clear(); it decides whether a
     * picture is uploaded and which photo value is stored.
     */
    boolean hasPhoto;
    /**
     * The stored photo value of the customer being edited, kept when no new picture is picked.
     */
    String image;

    /**
     * Only shows or hides the guarantor section; addCustomer reads and stores the guarantor fields
     * whatever its state.
     */
    CheckBox checkBox;
    LinearLayout linear_guarantor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        setBarStatusColor(this);
        dialog = progress(this);
        initFields();
        check();
    }

    /**
     * Must run before check(), which writes into these views. The search icon is always hidden on
     * this screen.
     */
    void initFields() {
        txtSave = findViewById(R.id.txtSave);

        imageView = findViewById(R.id.imgCustomer);
        edtName = findViewById(R.id.edtCustomerName);
        edtMobile = findViewById(R.id.edtCustomerMobile);
        edtAddress = findViewById(R.id.edtCustomerAddress);
        edtIdNumber = findViewById(R.id.edtCustomerIDNumber);

        edtGName = findViewById(R.id.edtGuarantorName);
        edtGMobile = findViewById(R.id.edtGuarantorMobile);
        edtGIdNumber = findViewById(R.id.edtGuarantorIDNumber);
        imgSearch = findViewById(R.id.imgSearch);

        checkBox = findViewById(R.id.check_box);
        linear_guarantor = findViewById(R.id.linear_guarantor);

        imgSearch.setVisibility(View.GONE);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked())
                    linear_guarantor.setVisibility(View.VISIBLE);
                else
                    linear_guarantor.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs the "name", "op" and "id" extras; op and id are parsed with Integer.parseInt, so a
     * missing or non-numeric value throws and the screen fails to open.
     */
    void check() {
        hasPhoto = false;
        table = new CustomersTable(this);
        name = getIntent().getExtras().getString("name");
        op = Integer.parseInt(getIntent().getExtras().getString("op"));
        id = Integer.parseInt(getIntent().getExtras().getString("id"));

        if (op == 1) {
            DrawerClass.initDrawer(this, getString(R.string.add_customer));
            txtSave.setText(getString(R.string.save));
        } else {
            DrawerClass.initDrawer(this, getString(R.string.edit_customer) + " : " + name);
            txtSave.setText(getString(R.string.save_changes));

            // Each row the cursor returns overwrites the form, so if several rows match, the last
            // one wins. No row leaves the form empty and image null.
            Cursor c = table.getOne(id);
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    String customer_name = c.getString(c.getColumnIndex("cus_name"));
                    String customer_mobile = c.getString(c.getColumnIndex("cus_mobile"));
                    String customer_address = c.getString(c.getColumnIndex("cus_address"));
                    String customer_id = c.getString(c.getColumnIndex("cus_id_no"));

                    String g_name = c.getString(c.getColumnIndex("cus_dam_name"));
                    String g_mobile = c.getString(c.getColumnIndex("cus_dam_mobile"));
                    String g_id = c.getString(c.getColumnIndex("cus_dam_id"));

                    // Kept in the field so that an edit without a new picture can write back the
                    // same photo value.
                    image = c.getString(c.getColumnIndex("cus_img"));

                    edtName.setText(customer_name);
                    edtMobile.setText(customer_mobile);
                    edtAddress.setText(customer_address);
                    edtIdNumber.setText(customer_id);

                    edtGName.setText(g_name);
                    edtGMobile.setText(g_mobile);
                    edtGIdNumber.setText(g_id);

                    // A stored image value of "1" means no photo, matching what addOne saves when
                    // none was picked; any other value is the upload's name, loaded with Glide as
                    // "<value>.jpg" from the images URL.
                    if (image.equals("1"))
                        imageView.setImageResource(R.drawable.ic_add_photo);
                    else {
                        String photo = "https://debt-app.example/android/debt/app/images/" + image + ".jpg";
                        Glide.with(this).load(photo).into(imageView);
                    }
                }
            }

        }
    }

    /**
     * Opens the picker as a bottom sheet; this activity is its BottomSheetListener, so the chosen
     * path arrives in onBottomClicked.
     */
    public void open_gallery(View view) {
        DialogGallery dialog = new DialogGallery();
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBottomClicked(String FilePath) {
        // The upload later takes its bitmap from imageView, so what is shown here is exactly what
        // gets sent.
        hasPhoto = true;
        imageView.setImageURI(Uri.parse(FilePath));
    }

    /**
     * onCreate has already set op and name, so the title matches the one check() set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (op == 1)
            DrawerClass.initDrawer(this, getString(R.string.add_customer));
        else
            DrawerClass.initDrawer(this, getString(R.string.edit_customer) + " : " + name);
    }

    /**
     * Name, mobile, ID number and address are checked in that order; the first empty one is shaken
     * and nothing is saved. Guarantor fields may be empty.
     */
    public void addCustomer(View view) {
        String name = edtName.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        String number = edtIdNumber.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();

        String guarantor_name = edtGName.getText().toString().trim();
        String guarantor_mobile = edtGMobile.getText().toString().trim();
        String guarantor_id = edtGIdNumber.getText().toString().trim();

        if (name.isEmpty()) {
            shake(this, edtName);
            return;
        }

        if (mobile.isEmpty()) {
            shake(this, edtMobile);
            return;
        }

        if (number.isEmpty()) {
            shake(this, edtIdNumber);
            return;
        }

        if (address.isEmpty()) {
            shake(this, edtAddress);
            return;
        }

        ///add one
        int cus_id = stamp();
        // The photo name joins the user ID and the new customer ID, so with user ID 7 and stamp()
        // 1234 it is "7_1234". It is only used when hasPhoto is set.
        String photo_name = reUserID(this) + "_" + cus_id;

        if (op == 1) {
            // With checkActive equal to 1 there is no limit on how many customers can be added.
            if (checkActive(this) == 1) {
                if (hasPhoto) {
                    // The row is written before the upload starts; the form is cleared only in
                    // upload_image.onPostExecute, after the server has answered.
                    table.addOne(cus_id, number, name, mobile, address, photo_name, guarantor_name, guarantor_mobile, guarantor_id);
                    photo(photo_name);
                } else {
                    // Without a picture the photo column gets "1", which check() reads back as "no
                    // photo". The form is cleared at once.
                    table.addOne(cus_id, number, name, mobile, address, "1", guarantor_name, guarantor_mobile, guarantor_id);
                    clear();
                }
            } else {
                // inactive accounts may keep only one customer
                if (table.getAll("").getCount() >= 1) {
                    // Not cancelable, so the user must deal with the trial dialog; nothing is
                    // saved in this branch.
                    DialogTrial dialogTrial = new DialogTrial();
                    dialogTrial.setCancelable(false);
                    dialogTrial.show(getSupportFragmentManager(), "");
                } else {
                    if (hasPhoto) {
                        table.addOne(cus_id, number, name, mobile, address, photo_name, guarantor_name, guarantor_mobile, guarantor_id);
                        photo(photo_name);
                    } else {
                        table.addOne(cus_id, number, name, mobile, address, "1", guarantor_name, guarantor_mobile, guarantor_id);
                        clear();
                    }
                }
            }
        } else {
            //edit one
            String photo = reUserID(this) + "_" + id;

            // In edit mode the photo name reuses the existing customer ID instead of a new stamp,
            // so it stays the same across edits. Without a new picture the stored value is kept.
            if (hasPhoto) {
                // The row is updated first, then the new picture is uploaded, and Home opens only
                // after the upload finishes.
                table.updateOne(id, name, mobile, address, photo, guarantor_name, guarantor_mobile, guarantor_id, number);
                new update_image(photo, imageViewToBitmap(imageView)).execute();
            } else {
                // With no new picture the value loaded by check() is written back and Home opens
                // right away.
                table.updateOne(id, name, mobile, address, image, guarantor_name, guarantor_mobile, guarantor_id, number);
                startActivity(new Intent(this, Home.class));
            }

        }
    }

    /**
     * The bitmap is read from imageView here on the UI thread, before the task starts.
     */
    void photo(String name) {
        Bitmap bitmap = imageViewToBitmap(imageView);
        new upload_image(name, bitmap).execute();
    }

    /**
     * Posts the photo name and the encoded bitmap in the background. The server reply is ignored;
     * whatever the outcome, onPostExecute dismisses the progress dialog and clears the form.
     */
    class upload_image extends AsyncTask<Void, Void, String> {
        private Bitmap image;
        private String image_id;

        public upload_image(String image_id, Bitmap image) {
            this.image_id = image_id;
            this.image = image;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();

            HashMap<String, String> data = new HashMap<>();
            data.put("image_id", image_id);
            data.put("image", bitmapToString(image));

            return rh.sendPostRequest("https://debt-app.example/android/debt/app/Op.php?key=11", data);

        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            clear();
        }
    }

    /**
     * Sends the same request as upload_image, but once it finishes it opens Home instead of
     * clearing the form, because it serves edit mode.
     */
    class update_image extends AsyncTask<Void, Void, String> {
        private Bitmap bitmap;
        private String image_id;

        public update_image(String image_id, Bitmap bitmap) {
            this.image_id = image_id;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();

            HashMap<String, String> data = new HashMap<>();
            data.put("image_id", image_id);
            data.put("image", bitmapToString(bitmap));

            return rh.sendPostRequest("https://debt-app.example/android/debt/app/Op.php?key=11", data);

        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            startActivity(new Intent(AddCustomer.this, Home.class));
        }
    }

    /**
     * Resets every field, the picture and hasPhoto, so the next customer starts without the
     * previous photo. It then shows the result through showResult with "1".
     */
    void clear() {
        edtName.setText("");
        edtMobile.setText("");
        edtAddress.setText("");
        edtIdNumber.setText("");

        edtGName.setText("");
        edtGMobile.setText("");
        edtGIdNumber.setText("");

        edtName.requestFocus();
        imageView.setImageResource(R.drawable.ic_add_photo);
        hasPhoto = false;

        showResult(this, "1");
    }


}
