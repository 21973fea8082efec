/*
 * Runs the main customer screen: all customers from CustomersTable fill a CustomersAdapter, and
 * the search box refilters the list on every keystroke. Item taps open option or contact dialogs,
 * which report back through the implemented callback interfaces; optionSelected then opens the
 * matching screen, dialog, photo sheet or black-list request. Calls go through call(), which
 * stores the number in phone so onRequestPermissionsResult can dial it once the permission is
 * granted. The static table, adapter, isBottom and isActivate fields are reachable from other
 * classes, and isActivate follows the lifecycle: true from start or resume, false from pause on.
 */
package com.gmail.magpro116.debt.act;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.CustomersAdapter;
import com.gmail.magpro116.debt.adds.AddCustomer;
import com.gmail.magpro116.debt.black_list.BlackListUtils;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.dialogs.BottomSheetPhoto;
import com.gmail.magpro116.debt.dialogs.DialogAsk;
import com.gmail.magpro116.debt.dialogs.DialogContactUser;
import com.gmail.magpro116.debt.dialogs.DialogCustomerDeletes;
import com.gmail.magpro116.debt.dialogs.DialogCustomerInfo;
import com.gmail.magpro116.debt.dialogs.DialogCustomerOptions;
import com.gmail.magpro116.debt.dialogs.DialogGuarantorInfo;
import com.gmail.magpro116.debt.dialogs.DialogSearch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class Home extends AppCompatActivity implements DialogCustomerOptions.optionSelected,
        DialogAsk.askSelected, DialogSearch.searchOp, DialogGuarantorInfo.guarantorSelected,
        DialogContactUser.contactOptionSelected {
    RecyclerView recyclerView;
    /**
     * Static, so one table and one adapter are shared by every Home instance and reachable from
     * other classes; each onCreate replaces them.
     */
    public static CustomersTable table;
    public static CustomersAdapter adapter;
    LinearLayout linearAdd, linear_check;
    /**
     * True while the photo sheet opened by option 9 is showing; onKeyDown collapses the sheet and
     * clears the flag.
     */
    public static boolean isBottom;

    /**
     * Set true by onStart, onRestart and onResume and false by onPause, onStop and onDestroy, so
     * it holds only while Home is in the foreground.
     */
    public static boolean isActivate;
    ProgressBar progress;
    ImageView imgCheck;
    /**
     * Follows the check toggle: true while the progress spinner replaces the check icon.
     */
    boolean isChecking;
    /**
     * Set in the customer-options handler and by call(). onRequestPermissionsResult dials whatever
     * this holds.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Mag.setBarStatusColor(this);


        drawer();
        Mag.setPrint();

        isBottom = false;
        isActivate = true;

        // initData must come before initFields, clicks and search, which all use the table and
        // adapter it creates.
        initData();
        initFields();
        clicks();
        search();
        Mag.showSettingsDialog(this);
        Mag.checkToken(this);
    }

    void initData() {
        isChecking = false;
        table = new CustomersTable(this);
        // Starts with the same query the search box runs when its text is empty.
        adapter = new CustomersAdapter(this, table.getAll(""));
    }

    void initFields() {
        recyclerView = findViewById(R.id.recycler);
        linearAdd = findViewById(R.id.linearAdd);

        linear_check = findViewById(R.id.linear_check);
        imgCheck = findViewById(R.id.imgCheck);
        progress = findViewById(R.id.progress);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    void clicks() {
        adapter.setOnItemClickListener(new CustomersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int id, String name, String mobile, int idNo, int black) {


                // Type 1 opens the full options dialog with every customer detail, and type 2
                // opens the contact dialog with only the name and mobile; other types are ignored.
                if (type == 1) {


                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(id));
                    bundle.putString("black", String.valueOf(black));
                    bundle.putString("id_no", String.valueOf(idNo));
                    bundle.putString("name", name);
                    bundle.putString("mobile", mobile);

                    DialogCustomerOptions option = new DialogCustomerOptions();
                    option.setArguments(bundle);
                    option.show(getSupportFragmentManager(), "");
                } else if (type == 2) {

                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("mobile", mobile);

                    DialogContactUser option = new DialogContactUser();
                    option.setArguments(bundle);
                    option.show(getSupportFragmentManager(), "");

                }
            }
        });

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, AddCustomer.class);
                // op "1" with id "0" opens AddCustomer for a new customer; option 6 reuses it with
                // op "2" and the real id to edit.
                intent.putExtra("op", "1");
                intent.putExtra("id", "0");
                intent.putExtra("name", "");
                startActivity(intent);
            }
        });


        linear_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle swaps the check icon for a spinner and back, and isChecking records
                // which one shows.
                if (imgCheck.getVisibility() == View.VISIBLE) {
                    imgCheck.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    isChecking = true;

                } else {
                    imgCheck.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    isChecking = false;

                }

            }
        });

    }

    void search() {
        final EditText edtSearch = findViewById(R.id.edtSearch);
        edtSearch.requestFocus();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The list is requeried on every change. Because of the trim, text of only spaces
                // brings back every customer, and " abc " searches for "abc".
                String key = edtSearch.getText().toString().trim();
                if (key.isEmpty()) {
                    adapter.swapCursor(table.getAll(""));
                } else {
                    adapter.swapCursor(table.getAll(key));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }


    /**
     * Dispatches the option chosen for customer id: 1 info dialog, 2 guarantor dialog, 3 bills, 4
     * installments, 5 payments, 6 edit, 7 delete dialog, 9 photo sheet, 10 black-list toggle; 8
     * and unknown codes do nothing.
     */
    @Override
    public void optionSelected(int type, int id, String name, String mobile, int black, int idNo) {


        // Stored before dispatching; the black-list add (type 10) sends it.
        phone = mobile;
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(id));
            DialogCustomerInfo customerInfo = new DialogCustomerInfo();
            customerInfo.setArguments(bundle);
            customerInfo.show(getSupportFragmentManager(), "");

        } else if (type == 2) {

            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(id));
            bundle.putString("mobile", mobile);
            DialogGuarantorInfo guarantorInfo = new DialogGuarantorInfo();
            guarantorInfo.setArguments(bundle);
            guarantorInfo.show(getSupportFragmentManager(), "");

        } else if (type == 3) {
            Intent intent = new Intent(Home.this, BillsActivity.class);
            // The bills, installments and payments screens all receive the customer id as a string
            // plus the name; MonthsActivity parses this id back with Integer.parseInt.
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (type == 4) {
            Intent intent = new Intent(Home.this, MonthsActivity.class);
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (type == 5) {
            Intent intent = new Intent(Home.this, PaymentsActivity.class);
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (type == 6) {
            Intent intent = new Intent(Home.this, AddCustomer.class);
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("name", name);
            intent.putExtra("op", "2");
            startActivity(intent);
        } else if (type == 7) {

            final Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(id));

            DialogCustomerDeletes dialogCustomerDeletes = new DialogCustomerDeletes();
            dialogCustomerDeletes.setArguments(bundle);
            dialogCustomerDeletes.show(getSupportFragmentManager(), "");
        } else if (type == 9) {
            // isBottom is set after the sheet opens so the next key press collapses it.
            BottomSheetPhoto.show_photo(this, id, name);
            isBottom = true;
        } else if (type == 10) {
            // Both black-list requests need a connection; offline, only the internet dialog is
            // shown.
            if (Mag.isNetworkConnected(this)) {
                // black 1 means the customer is already listed, so the entry is removed by idNo.
                // Otherwise it is added with the id, the name and the mobile stored in phone.
                if (black == 1) {
                    new BlackListUtils.delete(this, idNo).execute();
                } else {
                    new BlackListUtils.add(this, idNo, id, name, phone).execute();
                }
            } else {
                Mag.internetDialog(this);
            }
        }
    }

    /**
     * Callback from the contact dialog: 1 calls the number and 2 opens WhatsApp; guarantorSelected
     * maps the same codes the same way.
     */
    @Override
    public void optionSelected(int type, String mobile) {
        if (type == 1) {
            call(mobile);
        } else if (type == 2) {
            whatsApp(mobile);
        }
    }

    /**
     * Confirmation result: 1 deletes the customer and reloads the unfiltered list, and any other
     * value only shows the cancel toast.
     */
    @Override
    public void askSelected(int type, int id) {
        if (type == 1) {
            table.deleteOne(id);
            adapter.swapCursor(table.getAll(""));
        } else {
            Toast.makeText(Home.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void searchOp(int type, String name) {
        // Other searchOp types leave the list as it is.
        if (type == 1) {
            adapter.swapCursor(table.getAll(name));
        }
    }

    @Override
    public void guarantorSelected(int type, int id, String mobile) {
        if (type == 1) {
            call(mobile);
        } else if (type == 2) {
            whatsApp(mobile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for this activity's request code with the first result granted; a denial or
        // any other request code ends in the toast.
        if (requestCode == PermissionsClass.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runs only on API 23 and up, where the prompt exists; phone holds the number last
                // saved by call() or optionSelected.
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    return;
                }
            }
        } else {
            Toast.makeText(this, "يجب قبول التصريح للإتصال", 2000).show();
        }
    }


    /**
     * Without permission below API 23 nothing happens. From API 23 the call continues in
     * onRequestPermissionsResult, which dials this number, kept in phone.
     */
    void call(String mobile) {
        // Saved first so that, if a permission prompt is needed, onRequestPermissionsResult still
        // knows the number.
        phone = mobile;

        if (getApplicationContext().checkCallingOrSelfPermission(PermissionsClass.callPermission)
                == PackageManager.PERMISSION_GRANTED) {
            final Uri uri = Uri.parse("tel:" + mobile);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{PermissionsClass.callPermission},
                        PermissionsClass.PERMISSION_REQUEST_CODE);
            }
        }
    }

    void whatsApp(String number) {
        // Only the digits are kept, without the leading zeros: "0100 123" becomes "100123" before
        // the country code is prepended. A number written with "+" carries its own country code.
        String num = number.replaceAll("[^0-9]", "").replaceFirst("^0+", "");

        try {
            // initiate the intent
            Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
            // Targets WhatsApp explicitly; if it is not installed, startActivity throws and the
            // catch below shows the exception text instead.
            whatsappIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            // setting action and type of the intent
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // add message here
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Number with country code
            whatsappIntent.putExtra("jid", (number.trim().startsWith("+") ? "" : Mag.countryCode(this)) + num + "@s.whatsapp.net");
            // set the package, to decide from chooser dialog to launch only whatsapp
            whatsappIntent.setPackage("com.whatsapp");

            //start the intent
            startActivity(whatsappIntent);

        } catch (Exception e) {

            Toast.makeText(this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads cus_img of customer id and decodes it with Mag.stringToBitmap. Returns null when no
     * row exists or the stored value is the no-photo marker "1"; if several rows come back, the
     * last one wins.
     */
    Bitmap cus_photo(int id) {
        Bitmap bitmap = null;
        CustomersTable table = new CustomersTable(this);
        Cursor cursor = table.getOne(id);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String photo = cursor.getString(cursor.getColumnIndex("cus_img"));
                if (photo.equals("1")) {
                    // "1" marks a customer without a photo
                    bitmap = null;
                } else {
                    bitmap = Mag.stringToBitmap(photo);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActivate = true;
        drawer();
        // Reloads every customer so changes made on other screens appear; any text left in the
        // search box is not reapplied.
        adapter.swapCursor(table.getAll(""));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActivate = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivate = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivate = false;
    }

    /**
     * Returns true for back, so back never leaves Home; other keys, such as volume, keep their
     * default handling. Any key collapses an open photo sheet.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (isBottom) {

            // photoBehavior is the static behavior of the sheet opened by option 9.
            BottomSheetPhoto.photoBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isBottom = false;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the drawer setup so a failure shows its message in a toast instead of stopping the
     * activity; onCreate and onResume both use it.
     */
    void drawer() {
        try {
            DrawerClass.initDrawer(this, getString(R.string.customers));
        } catch (Exception e) {

            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
