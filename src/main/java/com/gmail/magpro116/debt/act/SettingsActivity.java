/*
 * Edits the app's settings: company contact details, country code, currency and logo kept in
 * MineTable, a numeric lock kept in ExtraTable, and an exact alarm time. onCreate runs a fixed
 * sequence: bind views, make sure a MineTable row exists, copy the stored values into the fields,
 * set the lock switch, then attach listeners. A picked logo is decoded into the shared
 * BottomSheetPhoto.bitmap and written to the table only when saveSettings later runs with hasPhoto
 * set. Choosing a time in the time picker schedules an AlarmManager broadcast to AlertReceiver and
 * stores the formatted time, which fillData then shows.
 */
package com.gmail.magpro116.debt.act;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.AlertReceiver;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.cls.TimePickerFragment;
import com.gmail.magpro116.debt.database.ExtraTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.dialogs.BottomSheetPhoto;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    TextView txtTimer, txtLockStatus, txtSaveLock;
    EditText edtCompany, edtMobile, edtPhone, edtAddress, edtCountryCode, edtCurrency, edtEmail, edtLock;
    MineTable table;
    ExtraTable extraTable;
    ImageView imgLogo;
    Switch mSwitch, smsSwitch;
    /**
     * hasPhoto is true only after a picked image was decoded without error; saveSettings reads it
     * to decide whether BottomSheetPhoto.bitmap is stored as the logo.
     */
    boolean hasPhoto, locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Mag.setBarStatusColor(SettingsActivity.this);
        DrawerClass.initDrawer(SettingsActivity.this , getString(R.string.settings));
        // initFields must come first because it creates the table objects that check, fillData and
        // lock query.
        initFields();
        check();
        fillData();
        // lock() calls mSwitch.setChecked before clicks() attaches the listener, so the initial
        // state does not fire onCheckedChanged or reveal txtSaveLock.
        lock();
        clicks();
    }


    void initFields(){
        hasPhoto = false;
        table = new MineTable(SettingsActivity.this);
        txtTimer = findViewById(R.id.txtTimer);
        imgLogo = findViewById(R.id.imgLogo);
        edtCompany = findViewById(R.id.edtCompany);
        edtMobile = findViewById(R.id.edtMobile);
        edtPhone = findViewById(R.id.edtPhone);
        edtAddress = findViewById(R.id.edtAddress);
        edtCountryCode = findViewById(R.id.edtCountryCode);
        edtCurrency = findViewById(R.id.edtCurrency);
        edtEmail = findViewById(R.id.edtEmail);
        extraTable = new ExtraTable(SettingsActivity.this);
        edtLock = findViewById(R.id.edtLock);
        txtLockStatus = findViewById(R.id.txtLockStatus);
        txtSaveLock = findViewById(R.id.txtSaveLock);
        mSwitch = findViewById(R.id.mSwitch);
        smsSwitch = findViewById(R.id.smsSwitch);
    }

    void lock(){
        if (isLocked() != 0){
            edtLock.setEnabled(true);
            edtLock.setText(String.valueOf(lockNumber()));
            mSwitch.setChecked(true);
            txtLockStatus.setText(getString(R.string.ena_yes));
        }else {
            edtLock.setEnabled(false);
            edtLock.setText("");
            mSwitch.setChecked(false);
            txtLockStatus.setText(getString(R.string.ena_non));
        }
    }

    /**
     * Reads extra_field_3 from the ExtraTable cursor; with several rows the last one wins, and an
     * empty table gives 0.
     */
    int lockNumber(){
        int resault=0;
        Cursor c = extraTable.fitch();
        if (c.getCount()==0)
            return resault;
        while (c.moveToNext()){
            resault = c.getInt(c.getColumnIndex("extra_field_3"));
        }
        return resault;

    }
    /**
     * Returns extra_field_2, which the save handler sets to 1 when the lock is enabled and to 0
     * when it is cleared; any non-zero value counts as locked, and an empty table gives 0.
     */
    int isLocked(){
        int resault=0;
        Cursor c = extraTable.fitch();
        if (c.getCount()==0)
            return resault;
        while (c.moveToNext()){
            resault = c.getInt(c.getColumnIndex("extra_field_2"));
        }
        return resault;
    }

    void fillData(){

        Cursor c = table.fitch();
        if (c.getCount() != 0){
            // Every row is copied into the same widgets, so with more than one row the last row's
            // values are the ones shown.
            while (c.moveToNext()){
                String company = c.getString(c.getColumnIndex("mine_company"));
                String mobile = c.getString(c.getColumnIndex("mine_mobile"));
                String phone = c.getString(c.getColumnIndex("mine_phone"));
                String address = c.getString(c.getColumnIndex("mine_address"));
                String code = c.getString(c.getColumnIndex("mine_code"));
                String money = c.getString(c.getColumnIndex("mine_money"));
                String alertTime = c.getString(c.getColumnIndex("mine_alert_time"));
                String logo = c.getString(c.getColumnIndex("mine_logo"));
                String email = c.getString(c.getColumnIndex("mine_email"));

                edtCompany.setText(company);
                edtMobile.setText(mobile);
                edtPhone.setText(phone);
                edtAddress.setText(address);
                edtCountryCode.setText(code);
                edtCurrency.setText(money);
                edtEmail.setText(email);
                // The string "1" marks that no alarm time has been stored; onTimeSet replaces it
                // with a formatted time such as "8:00 AM".
                if (alertTime.equals("1")){
                    txtTimer.setTextColor(Color.parseColor("#B62E07"));
                    txtTimer.setText(getString(R.string.set_alarm));

                }else {
                    txtTimer.setTextColor(Color.parseColor("#14585E"));
                    txtTimer.setText(getString(R.string.will_notify) + " : " + alertTime);

                }
                // A logo value of "1" shows the placeholder drawable; any other value is decoded
                // by Mag.stringToBitmap.
                if (logo.equals("1")){
                    imgLogo.setImageResource(R.drawable.add_logo);
                }else {
                    Bitmap bitmap = Mag.stringToBitmap(logo);
                    try {
                        imgLogo.setImageBitmap(bitmap);
                    }catch (Exception e){
                        Mag.showResult(SettingsActivity.this , "2");
                    }

                }


            }
        }else {
            // Reached only when MineTable has no rows, in which case the fields keep their layout
            // defaults.
            txtTimer.setText(getString(R.string.set_alarm));
        }
    }

    void check(){
        Cursor c = table.fitch();

        if (c.getCount() == 0){
            // Inserts a default row when the table is empty, so that fillData and the update calls
            // in saveSettings and onTimeSet have a row to work on.
            table.addOne("" , "" , "1" , "1" , "" , "" , 0 , 1 , "" , "");
        }
    }

    void clicks(){
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When PermissionsClass.external returns false, the chooser is not opened here;
                // onRequestPermissionsResult opens the same chooser once the request with
                // PERMISSION_REQUEST_CODE is granted.
                if (PermissionsClass.external(SettingsActivity.this)){
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 116 must match the check in onActivityResult.
                    startActivityForResult(Intent.createChooser(intent,"Select Picture") ,
                            116);
                }
            }
        });

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling only changes the UI; nothing is stored until txtSaveLock is tapped.
                if (isChecked){
                    locked = true;
                    edtLock.setEnabled(true);
                    txtLockStatus.setText(getString(R.string.ena_yes));
                    Mag.keyboard(SettingsActivity.this , edtLock , true);
                }else {
                    locked = false;
                    edtLock.setEnabled(false);
                    txtLockStatus.setText(getString(R.string.ena_non));
                    Mag.keyboard(SettingsActivity.this , edtLock , false);
                }
                // Showing txtSaveLock prompts the user to confirm the toggle; the save handler
                // hides it again after writing.
                if (txtSaveLock.getVisibility() == View.GONE){
                    txtSaveLock.setVisibility(View.VISIBLE);
                }


            }
        });

        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        txtSaveLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the switch on, a non-empty trimmed number is stored, for example " 1234 "
                // is saved as 1234 with the flag set to 1. An empty entry shows a message and
                // writes nothing.
                if (mSwitch.isChecked()){
                    String strLock = edtLock.getText().toString().trim();
                    if (strLock.isEmpty()){
                        Toast.makeText(SettingsActivity.this, getString(R.string.lock_no), Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        extraTable.upEx2(1);
                        extraTable.upEx3(Integer.parseInt(strLock));
                        txtSaveLock.setVisibility(View.GONE);
                        Toast.makeText(SettingsActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // With the switch off, both values are reset to 0 only if a lock is currently
                    // stored. Otherwise nothing is written and the save prompt stays visible.
                    if (isLocked() != 0){
                        extraTable.upEx2(0);
                        extraTable.upEx3(0);
                        edtLock.setText("");
                        txtSaveLock.setVisibility(View.GONE);
                        Toast.makeText(SettingsActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    /**
     * Public with a View parameter so the layout can call it on click; the chosen time comes back
     * through onTimeSet, which this activity implements.
     */
    public void show_timer(View view) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.show(getSupportFragmentManager(), "time picker");
    }

    public void saveSettings(View view) {
        String company = edtCompany.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String code = edtCountryCode.getText().toString().trim();
        String money = edtCurrency.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();




        // All seven fields must be non-empty; if any is blank the method returns without saving
        // and without a message.
        if (!company.isEmpty() &&
                !mobile.isEmpty() &&
                !phone.isEmpty() &&
                !address.isEmpty() &&
                !code.isEmpty() &&
                !money.isEmpty() &&
                !email.isEmpty()
        ){
            // The country code is stored as an int, so "966" is saved as 966.
            table.update(company , mobile , phone , address , 1 , Integer.parseInt(code) , money , email);

            if (hasPhoto){
                String photoToString = Mag.bitmapToString(BottomSheetPhoto.bitmap);
                table.upLogo(photoToString);
            }
            Mag.showResult(SettingsActivity.this , "1");
            // Reloads the row so the widgets show exactly what was stored.
            fillData();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The drawer is rebuilt each time the activity returns to the foreground, as well as in
        // onCreate.
        DrawerClass.initDrawer(SettingsActivity.this , getString(R.string.settings));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from the current date and time and replaces only the hour, minute and second.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE , minute);
        calendar.set(Calendar.SECOND , 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent i = new Intent(SettingsActivity.this , AlertReceiver.class);

        // Uses a fixed request code with flags 0, so later picks resolve to the same
        // PendingIntent. AlarmManager then replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent pi = PendingIntent.getBroadcast(
                SettingsActivity.this,
                Mag.ALARM_REQUEST_CODE,
                i,
                0
        );

        // A time already passed today is moved to tomorrow. At 18:30, choosing 08:00 fires
        // tomorrow at 08:00, while choosing 18:45 fires today.
        if (calendar.before(Calendar.getInstance())){
            calendar.add(Calendar.DATE , 1);
        }

        alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pi);

        // convert time to string
        String timeText = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
        // Stores the time in the locale's short format, which fillData displays and no longer
        // treats as the "1" marker.
        table.upAlertTime(timeText);

        fillData();

        Mag.showResult(SettingsActivity.this , "1");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsClass.PERMISSION_REQUEST_CODE){
            // Only the first grant result is checked before the image chooser is opened again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent , "Select Picture") , 116);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled pick, clears hasPhoto, so an image picked
        // earlier is not saved.
        if (requestCode == 116 && resultCode == RESULT_OK && null != data && data.getData() != null){
            // hasPhoto is set before decoding and reset in the catch block, so it stays true only
            // when a bitmap was produced.
            hasPhoto = true;
            Uri uri = data.getData();
            try {
                BottomSheetPhoto.bitmap  = MediaStore.Images.Media.getBitmap(getContentResolver()
                ,uri);
                // On an IOException, hasPhoto is cleared and the previous logo image remains
                // shown.
                imgLogo.setImageBitmap(BottomSheetPhoto.bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                hasPhoto = false;
            }
        }else {
            hasPhoto = false;
        }
    }


}
