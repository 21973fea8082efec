/*
 * Builds the navigation drawer that many screens share, wiring each menu row to open another
 * activity or run a drawer action. initDrawer stores the activity's drawer and toggle in static
 * fields, attaches click handlers and then calls activation. activation refreshes the header
 * indicators: the activation label, the sync highlight from checkSync and the notification
 * highlight from checkNotifications. The open or closed state lives in the static mSlideState,
 * which the toggle callbacks write and the menu icon reads. Helper methods also read totals and
 * ids from the database tables, share the app, exit, restart or open a video.
 */
package com.gmail.magpro116.debt.cls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.ActiveActivity;
import com.gmail.magpro116.debt.act.AnalysisActivity;
import com.gmail.magpro116.debt.act.DueActivity;
import com.gmail.magpro116.debt.act.EmployeesActivity;
import com.gmail.magpro116.debt.act.ExplanationActivity;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.NotificationsActivity;
import com.gmail.magpro116.debt.act.ProfitActivity;
import com.gmail.magpro116.debt.act.SettingsActivity;
import com.gmail.magpro116.debt.adds.AddContract;
import com.gmail.magpro116.debt.backup.BackupActivity;
import com.gmail.magpro116.debt.black_list.BlackListActivity;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.expenses.ExpensesActivity;
import com.gmail.magpro116.debt.partners.partener.PartnersActivity;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;
import com.gmail.magpro116.debt.print.ReportsActivity;
import com.gmail.magpro116.debt.purchase.act.PurchaseActivity;
import com.gmail.magpro116.debt.sms.SMSActivity;
import com.gmail.magpro116.debt.sync.DownloadSync;
import com.gmail.magpro116.debt.sync.SyncActivity;

public class DrawerClass {
    /**
     * Public and static, so any class can reach the drawer of the screen that called initDrawer
     * most recently; it is replaced on every call.
     */
    public static DrawerLayout mDrawer;
    /**
     * Replaced together with mDrawer on every initDrawer call; it is the listener that keeps
     * mSlideState up to date.
     */
    public static ActionBarDrawerToggle mToggle;

    /**
     * Every view id looked up here must exist in the activity's layout. A missing one makes
     * findViewById return null, and setting its listener then throws. Each call replaces the
     * static drawer and toggle with this activity's, so they always belong to the most recently
     * initialised screen; the menu icon and rows below keep this activity's drawer, so they still
     * open and close it after the user comes back from a later screen.
     */
    public static void initDrawer(final Activity activity, String title) {
        // This local shadows the static field, so every listener below closes over this activity's
        // own drawer.
        final DrawerLayout mDrawer = activity.findViewById(R.id.my_drawer);
        DrawerClass.mDrawer = mDrawer;
        // The two string resources are the accessibility descriptions for opening and closing. The
        // overrides record the state in mSlideState, which the menu icon uses to decide between
        // opening and closing.
        mToggle = new ActionBarDrawerToggle(activity, mDrawer, R.string.open, R.string.app_ex) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mSlideState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mSlideState = true;
            }
        };
        mDrawer.addDrawerListener(mToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state; without it
        // the indicator can show the wrong state after the screen is recreated.
        mToggle.syncState();
        ImageView imgMenu = activity.findViewById(R.id.imgMenu);
        TextView txtHeader = activity.findViewById(R.id.txtHeader);
        LinearLayout lHome = activity.findViewById(R.id.linear_home);
        LinearLayout lContact = activity.findViewById(R.id.lContact);
        LinearLayout lShare = activity.findViewById(R.id.lShare);
        LinearLayout lExit = activity.findViewById(R.id.lExit);
        LinearLayout lAddContract = activity.findViewById(R.id.l_add_contract);
        LinearLayout lItems = activity.findViewById(R.id.l_items);
        LinearLayout lSettings = activity.findViewById(R.id.l_settings);
        LinearLayout lReports = activity.findViewById(R.id.l_reports);
        LinearLayout lAlerts = activity.findViewById(R.id.l_alerts);
        LinearLayout lBackup = activity.findViewById(R.id.lBackup);
        LinearLayout lSync = activity.findViewById(R.id.lSync);
        LinearLayout lBlack = activity.findViewById(R.id.lBlack);
        LinearLayout lExpenses = activity.findViewById(R.id.l_expenses);
        LinearLayout lPartners = activity.findViewById(R.id.l_partners);
        LinearLayout lProfit = activity.findViewById(R.id.lProfit);
        LinearLayout lInstallments = activity.findViewById(R.id.l_installments);
        LinearLayout lExplanation = activity.findViewById(R.id.l_explanation);
        LinearLayout linearTotal = activity.findViewById(R.id.linearTotal);
        LinearLayout linearSyncDownload = activity.findViewById(R.id.linearSyncDownload);
        LinearLayout lSms = activity.findViewById(R.id.lSms);
        LinearLayout lActive = activity.findViewById(R.id.l_active);
        LinearLayout linearEmpo = activity.findViewById(R.id.linear_empo);
        LinearLayout linearAnalysis = activity.findViewById(R.id.linear_analysis);
        lHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, Home.class);
                activity.startActivity(accIntent);
            }
        });
        // The menu icon toggles the drawer from the start edge, using the last state a toggle
        // callback recorded rather than asking the drawer.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSlideState is static and shared, and toggles left over from earlier screens
                // still write it, so it reflects the last drawer that finished opening or closing.
                if (mSlideState) {
                    mDrawer.closeDrawer(Gravity.START);
                } else {
                    mDrawer.openDrawer(Gravity.START);
                }
            }
        });
        lShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                shareApp(activity);
            }
        });
        lExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                exitApp(activity);
            }
        });
        lBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, BackupActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lAddContract.setOnClickListener(view -> {
            mDrawer.closeDrawers();
            Intent accIntent = new Intent(activity, AddContract.class);
            activity.startActivity(accIntent);
        });
        lItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, PurchaseActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, ReportsActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, NotificationsActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lContact.setOnClickListener(view -> {
                    mDrawer.closeDrawers();
                    Intent i = new Intent(activity, ActiveActivity.class);
                    activity.startActivity(i);
                }

        );
        lSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, SyncActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, BlackListActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lExpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, ExpensesActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lPartners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, PartnersActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lProfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, ProfitActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lInstallments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, DueActivity.class);
                activity.startActivity(accIntent);
            }
        });
        // If starting the screen throws, the exception message replaces the header title instead
        // of crashing. The drawer is closed in both cases.
        lExplanation.setOnClickListener(view -> {
            try {
                Intent accIntent = new Intent(activity, ExplanationActivity.class);
                activity.startActivity(accIntent);
            } catch (Exception e) {
                txtHeader.setText(e.getMessage());
            }
            mDrawer.closeDrawers();
        });
        linearSyncDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                // Passes the highest customer id found locally, or 0 if there are no customers, as
                // the starting point for the download.
                DownloadSync.start(activity, last_customers_id(activity));
            }
        });
        linearTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                // The dialog cannot be cancelled by the back button or by an outside touch, so it
                // stays until the delayed task dismisses it one second later.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setTitle("");
                dialog.setMessage(activity.getString(R.string.installments_total));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Created on the click thread, so the posted task runs on the main looper. The
                // total is computed only after the 1000 ms delay and blocks the UI thread while it
                // runs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        total(activity);
                    }
                }, 1000);
            }
        });
        lSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent accIntent = new Intent(activity, SMSActivity.class);
                activity.startActivity(accIntent);
            }
        });
        lActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen first and closes the drawer afterwards, the reverse of most
                // other rows. The Contact row above opens the same screen.
                Intent i = new Intent(activity, ActiveActivity.class);
                activity.startActivity(i);
                mDrawer.closeDrawers();
            }
        });
        linearAnalysis.setOnClickListener(view -> {
            Intent i = new Intent(activity, AnalysisActivity.class);
            activity.startActivity(i);
            mDrawer.closeDrawers();
        });
        // Guarded like the explanation row: a failure to start the screen only shows its message
        // in the header.
        linearEmpo.setOnClickListener(view -> {
            try {
                Intent i = new Intent(activity, EmployeesActivity.class);
                activity.startActivity(i);
            } catch (Exception e) {
                txtHeader.setText(e.getMessage());
            }
            mDrawer.closeDrawers();
        });
        txtHeader.setText(title);
        // Must run last, after the layout is in place, because it looks up its own views and
        // queries several tables.
        activation(activity);
    }

    /**
     * Returns the cus_cus_id of the last row in the cursor from GET_LAST, or 0 when the cursor is
     * null or empty. For example, if the last row holds 57, the result is 57.
     */
    public static int last_customers_id(Context context) {
        int cus_id = 0;
        Cursor res = new CustomersTable(context).GET_LAST();
        if (res != null && res.getCount() > 0) {
            res.moveToLast();
            cus_id = res.getInt(res.getColumnIndex("cus_cus_id"));
        }
        return cus_id;
    }

    // whether the drawer is currently open
    public static boolean mSlideState = false;

    /**
     * Shows the sum of the remaining installments as the dialog title, followed by the currency
     * text from PDF_OPERATIONS.reMoney. The dialog is not cancellable, so only the close button
     * dismisses it.
     */
    public static void total(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getString(R.string.plz));
        builder.setTitle(Mag.doubleFormat(installmentsTotal(context)) + " " + PDF_OPERATIONS.reMoney(context));
        builder.setPositiveButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shares plain text made from a string resource and the app's store link through the system
     * chooser.
     */
    public static void shareApp(Activity activity) {
        String textToShare = activity.getString(R.string.google) + "\n"
                + "http://play.google.com/store/apps/details?id=com.gmail.magpro116.debt";
        ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(textToShare)
                .startChooser();
    }

    /**
     * Sends the task to the background, then kills the app's own process, so no lifecycle
     * callbacks of the open activities are run.
     */
    public static void exitApp(Activity activity) {
        activity.moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Both views must exist in the layout. Any non-zero result from Mag.checkActive shows the
     * activated label with the stamp icon; zero shows the trial label with the info icon.
     */
    public static void activation(final Activity activity) {
        final ImageView imgActivation = activity.findViewById(R.id.imgActivation);
        final TextView txtActivation = activity.findViewById(R.id.txtActivation);
        int is_act = Mag.checkActive(activity);
        if (is_act != 0) {
            txtActivation.setText(activity.getString(R.string.activated));
            imgActivation.setImageResource(R.drawable.ic_stamp);
        } else {
            txtActivation.setText(activity.getString(R.string.trial));
            imgActivation.setImageResource(R.drawable.ic_info);
        }
        // Both checks query the database on the calling thread every time a screen initialises its
        // drawer.
        checkSync(activity);
        checkNotifications(activity);
    }

    /**
     * Adds up the months_still column over every row that sill returns, parsing each value as
     * text. For example, rows holding "150.5" and "49.5" give 200.0, and no rows give 0. A null or
     * non-numeric value makes Double.parseDouble throw, which ends the whole sum.
     */
    public static double installmentsTotal(Context context) {
        MonthsTable months_table = new MonthsTable(context);
        Cursor months_cursor = months_table.sill();
        double m_still = 0;
        int count = months_cursor.getCount();
        if (count != 0) {
            while (months_cursor.moveToNext()) {
                m_still += Double.parseDouble(months_cursor.getString(months_cursor.getColumnIndex("months_still")));
            }
        }
        return m_still;
    }

    /**
     * Queries getZero on seven tables: customers, bills, months, payments, categories, cards and
     * purchase bills. The sync row is highlighted when any of them returns at least one row; for
     * example, a single customers row is enough. It is plain only when all seven are empty.
     */
    public static void checkSync(Activity activity) {
        CustomersTable customers_table = new CustomersTable(activity);
        BillsTable bills_table = new BillsTable(activity);
        MonthsTable months_table = new MonthsTable(activity);

        PaymentsTable pay_table = new PaymentsTable(activity);
        CategoriesTable cat_table = new CategoriesTable(activity);
        CardsTable card_table = new CardsTable(activity);
        PurchaseBillsTable pur_table = new PurchaseBillsTable(activity);

        Cursor customers_cur = customers_table.getZero();
        Cursor bills_cur = bills_table.getZero();
        Cursor months_cur = months_table.getZero();

        Cursor pay_cur = pay_table.getZero();
        Cursor cat_cur = cat_table.getZero();
        Cursor card_cur = card_table.getZero();
        Cursor pur_cur = pur_table.getZero();

        // Every cursor is fetched before this test runs, so all seven queries run even when the
        // first one already has rows.
        if (customers_cur.getCount() == 0 && bills_cur.getCount() == 0
                && pay_cur.getCount() == 0 && cat_cur.getCount() == 0 && months_cur.getCount() == 0
                && card_cur.getCount() == 0 && pur_cur.getCount() == 0) {
            syncColor(activity, false);
        } else {
            syncColor(activity, true);
        }
    }

    /**
     * true tints the sync icon with the red colour resource and sets a fixed highlight text
     * colour; false restores the font_color tint and a fixed neutral text colour. The imgSync and
     * txtSync views must exist in the current layout.
     */
    public static void syncColor(Activity activity, boolean check) {
        ImageView imgSync = activity.findViewById(R.id.imgSync);
        TextView txtSync = activity.findViewById(R.id.txtSync);
        if (check) {
            imgSync.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red)));
            txtSync.setTextColor(Color.parseColor("#DB400F"));
        } else {
            imgSync.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.font_color)));
            txtSync.setTextColor(Color.parseColor("#444444"));
        }
    }

    /**
     * Highlights the notifications row when unRead returns any rows and clears the highlight
     * otherwise, so calling it again after notifications are read resets the colours.
     */
    public static void checkNotifications(Activity activity) {
        NotificationsTable notifications_table = new NotificationsTable(activity);
        Cursor cursor = notifications_table.unRead();
        if (cursor.getCount() != 0) {
            notificationsColor(activity, true);
        } else {
            notificationsColor(activity, false);
        }
    }

    /**
     * Uses the same pair of colours as syncColor, applied to the notifications icon and label.
     */
    public static void notificationsColor(Activity activity, boolean check) {
        ImageView imgNotifications = activity.findViewById(R.id.imgNotifications);
        TextView txtNotifications = activity.findViewById(R.id.txtNotifications);
        if (check) {
            imgNotifications.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red)));
            txtNotifications.setTextColor(Color.parseColor("#DB400F"));
        } else {
            imgNotifications.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.font_color)));
            txtNotifications.setTextColor(Color.parseColor("#444444"));
        }
    }

    /**
     * Tries the YouTube app scheme first and falls back to the browser URL for the same video only
     * when no activity handles the app intent. If the fallback also has no handler, its exception
     * is not caught.
     */
    public static void youtubes(Activity activity) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:y5Tkt9Fx98A"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=y5Tkt9Fx98A"));
        try {
            activity.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(webIntent);
        }
    }

    /**
     * makeRestartActivityTask adds flags that clear the existing task and start the launcher
     * activity as a new root, so this works from any Context. getComponent is called on the launch
     * intent directly, so a package without a launch intent throws here.
     */
    public static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mStartActivity = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        context.startActivity(mStartActivity);
    }
}
