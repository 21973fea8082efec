/*
 * Static helpers shared by the app's screens: date values and pickers, dialogs, a notification,
 * image conversion and storage, and single-value lookups from the local tables. Most lookups build
 * a table object, fetch a cursor and keep the column value from the last row, falling back to 0 or
 * null when the cursor is empty. The push-token flow runs checkToken, which calls extra1 to read
 * the extra_field_1 flag. While that flag is 0 and a network exists, checkToken fetches the
 * messaging token and hands it to updateToken, which posts it with the reUserID id and then sets
 * the flag to 1 so later calls skip the upload.
 */
package com.gmail.magpro116.debt.cls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.ExtraTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.dialogs.DialogInternet;
import com.gmail.magpro116.debt.dialogs.DialogResult;
import com.gmail.magpro116.debt.dialogs.DialogSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Mag {
public static String token;
    /**
     * Used as the PendingIntent request code in sendNotification; with FLAG_UPDATE_CURRENT, every
     * call reuses and updates the same pending intent instead of adding a new one.
     */
    public static final int ALARM_REQUEST_CODE = 116;
    /**
     * Ends with "key=" so callers append the operation key and any further query parameters, as
     * updateToken does with its key and "&id=".
     */
    public static final String motherURL = "https://debt-app.example/android/debt/app/Op.php?key=";
    public static final String smsURL = "https://debt-app.example/android/debt/app/sms.php?key=";
    public static final String imagesURL = "https://debt-app.example/android/debt/app/images/";
    /**
     * The builder and the Oreo channel must use the same id, or notifications posted on API 26+
     * have no channel to land in.
     */
    public static final String CHANNEL_ID = "com.example.debt.id";
    public static final String CHANNEL_NAME = "com.example.debt.name";
    public final static String EXCEL_FILE = "reports.xls";
    /**
     * Computed once when the class is loaded, so it keeps the same day for the life of the process
     * even past midnight, unlike date(), which reads the clock on every call.
     */
    public static String CURRENT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());




    //get Locale
    public static String locality(){
        // Returns the language code of the default locale, such as "en", with no country part.
        return Locale.getDefault().getLanguage();
    }




    //Calendar
    public static int day() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int month() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; January comes back as 1, not 0.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Today as "yyyy-MM-dd", zero-padded like the dates getCalender writes.
     */
    public static String date() {
        // For day 5 of month 3 the result ends in "-03-05", matching the text getCalender writes.
        return String.format(Locale.US, "%04d-%02d-%02d", year(), month(), day());
    }

    /**
     * Opens a picker preset to today and returns at once; only when the user confirms a date does
     * the listener write the full date to txtDate and its day, month and year parts to the other
     * three views.
     */
    public static void getCalender(final TextView txtDate, final TextView txtDay, final TextView txtMonth,
                                   final TextView txtYear, Context context) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthof, int dayofmonth) {
                String dayStr = String.valueOf(dayofmonth);
                String yearStr = String.valueOf(year);
                // The picker reports months from 0, so the value is raised by one before padding;
                // picking month index 8, day 7 gives "09" and "07".
                monthof = (monthof + 1);
                if (dayofmonth < 10) dayStr = "0" + dayofmonth;
                String monthStr;
                if (monthof < 10) {
                    monthStr = "0" + monthof;
                } else {
                    monthStr = String.valueOf(monthof);
                }
                txtDate.setText(yearStr + "-" + monthStr + "-" + dayStr);
                txtDay.setText(dayStr);
                txtMonth.setText(monthStr);
                txtYear.setText(yearStr);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Same picker flow as the four-view overload, but only the combined "yyyy-MM-dd" text is
     * written.
     */
    public static void getCalender(final TextView txtDate, Context context) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthof, int dayofmonth) {
                String dayStr = String.valueOf(dayofmonth);
                String yearStr = String.valueOf(year);
                // Month index from the picker is 0-based; index 0 becomes "01" after this step and
                // the padding below.
                monthof = (monthof + 1);
                if (dayofmonth < 10) dayStr = "0" + dayofmonth;
                String monthStr;
                if (monthof < 10) {
                    monthStr = "0" + monthof;
                } else {
                    monthStr = String.valueOf(monthof);
                }
                txtDate.setText(yearStr + "-" + monthStr + "-" + dayStr);
            }
        }, year, month, day);
        datePickerDialog.show();
    }
    //End Calendar






    //shake view
    public static void shake(Context _ctx, View v) {
        // Loads the R.anim.shake animation and plays it once on the given view.
        Animation anim = AnimationUtils.loadAnimation(_ctx, R.anim.shake);
        v.startAnimation(anim);
    }




    //stamp time token
    public static int stamp(){
        // Seconds since the Unix epoch, truncated from milliseconds, then narrowed to int by way
        // of its decimal string.
        return Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
    }






    //Notification
    public static void sendNotification(Context _ctx){
        // Builds and posts a notification titled with R.string.sent that opens Home when tapped
        // and clears itself.
        Bitmap largIcon = BitmapFactory.decodeResource(_ctx.getResources(), R.drawable.ic_done);
        Uri notificationSoundURI = Uri.parse("android.resource://"+_ctx.getPackageName()+"/"+R.raw.notification_sound);
        Intent notificationIntent = new Intent(_ctx, Home.class);
        // NEW_TASK lets the intent start from a non-activity context; SINGLE_TOP reuses Home if it
        // is already on top instead of stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(_ctx, ALARM_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(_ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.alarm)
                .setLargeIcon(largIcon)
                .setContentTitle(_ctx.getString(R.string.sent))
                .setContentText("")
                .setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setContentIntent(contentIntent);

        // Get a NotificationManager's instance
        NotificationManager notificationManager = (NotificationManager)_ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android Oreo Notification settings:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationSoundURI != null) {
            // disable default sound
            notificationCompatBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Creating a channel whose id already exists does not change its sound or importance,
            // so edits to the audio attributes only reach installs where the channel has never
            // been created.
            NotificationChannel nChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            nChannel.setSound(notificationSoundURI, audioAttributes);
            notificationManager.createNotificationChannel(nChannel);
        }

        // A random id keeps each notification separate instead of replacing the previous one.
        notificationManager.notify(new Random().nextInt(), notificationCompatBuilder.build());
    }






    public static void internetDialog(Context context) {
        DialogInternet dialog = new DialogInternet();
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    public static void showSettingsDialog(Context context) {
        // The dialog appears only while mine_settings is 0, which includes an empty table; it
        // cannot be cancelled, so the user has to go through it.
        if (checkSettings(context) == 0) {
            DialogSettings dialog = new DialogSettings();
            dialog.setCancelable(false);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        }
    }

    /**
     * True when the cursor holds at least one row. The cursor is closed.
     */
    public static boolean hasRows(Cursor cursor) {
        boolean has = cursor.getCount() != 0;
        cursor.close();
        return has;
    }

    public static boolean isNetworkConnected(Context activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only that a default network exists, not that it reaches the internet.
        return cm.getActiveNetworkInfo() != null;
    }

    public static void setBarStatusColor(Activity activity) {
        // The light-status-bar flag turns status-bar icons dark so they stay visible on the white
        // bar set below; setting it this way replaces any other system UI flags on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    public static void setPrint() {
        // Installs a VM policy that logs every VM-level StrictMode violation it detects without
        // crashing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    public static String doubleFormat(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // The pattern keeps at most two decimals with half-even rounding and no grouping, while
        // Locale.US fixes '.' as the separator: 3.14159 gives "3.14", 2.125 gives "2.12", 7.0
        // gives "7", and 0.5 gives ".5".
        return new DecimalFormat("##.##", symbols).format(number);
    }

    /**
     * Returns the dialog configured but not shown, so the caller must show and dismiss it; it
     * cannot be cancelled by back or by touching outside.
     */
    public static ProgressDialog progress(Context _ctx) {
        ProgressDialog progress = new ProgressDialog(_ctx);
        progress.setTitle("");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(_ctx.getString(R.string.wait));
        return progress;
    }

    public static void keyboard(Activity activity, EditText editText, boolean option) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (option) {
            // toggleSoftInput flips the keyboard's state, so calling with true while it is already
            // open can close it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            editText.requestFocus();
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Keeps cus_name from the last row returned by getOne(id) and returns null when no customer
     * matches.
     */
    public static String customerName(Context context, int id) {
        CustomersTable customersTable = new CustomersTable(context);
        String name = null;
        Cursor cr = customersTable.getOne(id);
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                name = cr.getString(cr.getColumnIndex("cus_name"));
            }
        }
        return name;
    }

    /**
     * Reads cus_mobile from getOne(id); customer_mobile below reads the same column through the
     * table's mobile(id) query.
     */
    public static String customerMobile(Context context, int id) {
        CustomersTable customersTable = new CustomersTable(context);
        String mobile = null;
        Cursor cr = customersTable.getOne(id);
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                mobile = cr.getString(cr.getColumnIndex("cus_mobile"));
            }
        }
        return mobile;
    }

    /**
     * DialogResult receives the op string in its arguments under the key "op".
     */
    public static void showResult(Context context, String op) {
        Bundle bundle = new Bundle();
        bundle.putString("op", op);
        DialogResult dialog = new DialogResult();
        dialog.setArguments(bundle);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Returns act_active from the last ActTable row, or 0 when the table is empty.
     */
    public static int checkActive(Context context) {
        ActTable actTable = new ActTable(context);
        Cursor cr = actTable.fetch();
        int active = 0;
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                active = cr.getInt(cr.getColumnIndex("act_active"));
            }
        }
        return active;
    }

    /**
     * Returns act_mid from the last ActTable row, or 0 when the table is empty; updateToken puts
     * this value in its request URL.
     */
    public static int reUserID(Context context) {
        ActTable actTable = new ActTable(context);
        Cursor cr = actTable.fetch();
        int id = 0;
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                id = cr.getInt(cr.getColumnIndex("act_mid"));
            }
        }
        return id;
    }

    /**
     * email, countryCode and company each read one column from the last MineTable row and return
     * null when it has none.
     */
    public static String email(Context context) {
        MineTable mineTable = new MineTable(context);
        String email = null;
        Cursor cr = mineTable.fitch();
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                email = cr.getString(cr.getColumnIndex("mine_email"));
            }
        }
        return email;
    }

    public static String countryCode(Context context) {
        MineTable mineTable = new MineTable(context);
        String code = null;
        Cursor cr = mineTable.fitch();
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                code = cr.getString(cr.getColumnIndex("mine_code"));
            }
        }
        return code;
    }

    public static String company(Context context) {
        MineTable mineTable = new MineTable(context);
        String company = null;
        Cursor cr = mineTable.fitch();
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                company = cr.getString(cr.getColumnIndex("mine_company"));
            }
        }
        return company;
    }

    /**
     * Same column as customerMobile, but fetched through customersTable.mobile(id) instead of
     * getOne(id).
     */
    public static String customer_mobile(Context context, int id) {
        CustomersTable customersTable = new CustomersTable(context);
        String mobile = null;
        Cursor cr = customersTable.mobile(id);
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                mobile = cr.getString(cr.getColumnIndex("cus_mobile"));
            }
        }

        return mobile;
    }

    /**
     * Returns mine_settings from the last MineTable row, or 0 when empty; showSettingsDialog
     * treats 0 as not yet configured.
     */
    public static int checkSettings(Context context) {
        MineTable mineTable = new MineTable(context);
        int settings = 0;
        Cursor cursor = mineTable.fitch();
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                settings = cursor.getInt(cursor.getColumnIndex("mine_settings"));
            }
        }
        return settings;
    }
    /**
     * Starts MyService with the string under the extra "SRV"; if the service is already running,
     * the platform delivers the new intent to it again instead of starting a second one.
     */
    public static void showService(Context context, String SRV) {
        Intent intent = new Intent(context, MyService.class);
        intent.putExtra("SRV", SRV);
        context.startService(intent);
    }

    public static void hideService(Context context) {
        context.stopService(new Intent(context, MyService.class));
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws; the view's own bitmap is
     * returned.
     */
    public static Bitmap imageViewToBitmap(ImageView imgView) {
        Drawable mDrawable = imgView.getDrawable();
        BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
        return mBitmapDrawable.getBitmap();
    }

    public static Bitmap imageViewToBitmap(PhotoView imgView) {
        Drawable mDrawable = imgView.getDrawable();
        BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
        return mBitmapDrawable.getBitmap();
    }

    public static Bitmap stringToBitmap(String encodedString) throws IllegalArgumentException {
        // Drops everything up to the first comma so a "data:...;base64," prefix is removed; with
        // no comma, indexOf gives -1 and the whole string is decoded. decodeByteArray returns null
        // when the bytes are not an image.
        byte[] encodeByte = Base64.decode(encodedString.substring(encodedString.indexOf(",") + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG at quality 50 loses any transparency, and Base64.DEFAULT wraps the output with line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Builds the path installments/Photos under the external storage root and creates the folders
     * when they are missing.
     */
    public static File photosFile() {
        File file = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/installments/Photos/");

        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Same pattern as photosFile, for the installments/backup folder.
     */
    public static File backupFolder() {
        File folder = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/installments/backup/");

        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder;
    }

    public static void savePhoto(Bitmap bitmap, String name, Context context, ImageView image) {
        // Writes name plus ".png" into the photos folder, overwriting any file with that name; the
        // 90 quality hint has no effect on lossless PNG.
        File file = new File(photosFile(), name + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            // The image view is made visible on success and on failure alike; only the toast text
            // differs.
            image.setVisibility(View.VISIBLE);
            Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            image.setVisibility(View.VISIBLE);
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the four-argument savePhoto, but it also hides the progress bar whichever way the
     * write ends.
     */
    public static void savePhoto(Bitmap bitmap, String name, Context context, ImageView image, ProgressBar progressBar) {
        File file = new File(photosFile(), name + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    //Connection token
    public static void checkToken(Activity context) {
        // An upload starts only while extra_field_1 is 0 and a network is present.
        if (extra1(context) == 0) {
            if (isNetworkConnected(context)) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // Get new FCM registration token; without one, extra_field_1
                                // stays 0 and the next call tries again
                                if (!task.isSuccessful()) return;
                                String token = task.getResult();
                                // The upload runs on a background thread; the flag is changed only
                                // later, in onPostExecute.
                                new updateToken(context, token).execute();
                            }
                        });
            }
        }
    }

    /**
     * Ignores the extra_field_1 flag and always resends when online.
     */
    public static void forceUpdateToken(Context context) {
        // Unlike checkToken it ignores the flag, though a finished upload still sets the flag to
        // 1.
        if (isNetworkConnected(context)) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // Get new FCM registration token
                            if (!task.isSuccessful()) return;
                            String token = task.getResult();
                            new updateToken(context, token).execute();
                        }
                    });
        }
    }

    /**
     * Posts the token as the form field "Token", then marks extra_field_1 as 1 so checkToken stops
     * sending it.
     */
    public static class updateToken extends  AsyncTask<Void, Void, String> {
        Context context;
        String token;

        public updateToken(Context context, String token){
            this.context = context;
            this.token = token;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // reUserID is read on the background thread; with no ActTable row the id sent is 0.
            String URL = motherURL+"400&id="+reUserID(context);
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            params.put("Token", token);
            return requestHandler.sendPostRequest(URL, params);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after the request and sets the flag without looking at the
            // returned string.
            new ExtraTable(context).upEx1(1);
        }
    }

    /**
     * Returns extra_field_1 from the last ExtraTable row, so an empty table reads as 0 and
     * checkToken will try again.
     */
    public static int extra1(Context context) {
        ExtraTable extraTable = new ExtraTable(context);
        int ex1 = 0;
        Cursor cr = extraTable.fitch();
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                ex1 = cr.getInt(cr.getColumnIndex("extra_field_1"));
            }
        }
        return ex1;
    }

    //end Connection token


    //Transaction profit
    public static void add_profit(Context context, int customer_id, int id,
                                  String profit, String total, String paid) {
        ProfitTable profitTable = new ProfitTable(context);
        // addOne receives id first and customer_id second, the opposite order to this method's
        // parameters.
        profitTable.addOne(id, customer_id, profit, total, paid);
    }

    //check_installment_uploaded
    public static int check_uploaded(int id, MonthsTable monthsTable) {
        // Returns months_up_st from the last row of the caller's MonthsTable query for this id, or
        // 0 when there is none; passing the table in lets callers reuse one instance.
        int checked = 0;
        Cursor cr = monthsTable.check_uploaded(id);
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                checked = cr.getInt(cr.getColumnIndex("months_up_st"));
            }
        }
        return checked;
    }

    //installment_date
    public static String installment_date(int id, MonthsTable monthsTable) {
        // Uses the same check_uploaded query but reads months_date, returning null when no row
        // matches.
        String installment_date = null;
        Cursor cr = monthsTable.check_uploaded(id);
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                installment_date = cr.getString(cr.getColumnIndex("months_date"));
            }
        }
        return installment_date;
    }



}
