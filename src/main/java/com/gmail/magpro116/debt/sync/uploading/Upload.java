/*
 * Decides whether to prompt the user to sync by checking six local tables for rows returned by
 * their getZero queries, then picks a sync dialog or a no-internet dialog based on connectivity.
 * checkZero opens all six cursors first, shows at most one dialog because the checks form an
 * else-if chain, and closes every cursor afterwards. appRunning separately reports whether this
 * app's process is in the foreground.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.dialogs.DialogInternet;
import com.gmail.magpro116.debt.dialogs.DialogSync;

import java.util.Iterator;
import java.util.List;

public class Upload {

    public static void checkZero(Activity activity) {
        final CustomersTable customersTable = new CustomersTable(activity);
        final MonthsTable monthsTable = new MonthsTable(activity);
        final BillsTable billsTable = new BillsTable(activity);
        final CardsTable cardsTable = new CardsTable(activity);
        final PaymentsTable paymentsTable = new PaymentsTable(activity);
        final ProfitTable profitTable = new ProfitTable(activity);

        final Cursor customers = customersTable.getZero();
        final Cursor months = monthsTable.getZero();
        final Cursor bills = billsTable.getZero();
        final Cursor items = cardsTable.getZero();
        final Cursor payments = paymentsTable.getZero();
        final Cursor profit = profitTable.getZero();

        // The first non-empty table triggers the dialog and the rest are not checked, so one
        // pending row anywhere is enough; if all six are empty nothing is shown.
        if (customers.getCount() != 0) {
            showSyncDialog(activity);
        } else if (months.getCount() != 0) {
            showSyncDialog(activity);
        } else if (bills.getCount() != 0) {
            showSyncDialog(activity);
        } else if (items.getCount() != 0) {
            showSyncDialog(activity);
        } else if (payments.getCount() != 0) {
            showSyncDialog(activity);
        } else if (profit.getCount() != 0) {
            showSyncDialog(activity);
        }
        // All six cursors are closed whichever branch ran, including when no dialog was shown.
        customers.close();
        months.close();
        bills.close();
        items.close();
        payments.close();
        profit.close();
    }

    /**
     * Casts to FragmentActivity to reach the support fragment manager, so callers must pass one;
     * Mag.isNetworkConnected chooses DialogSync when online, otherwise DialogInternet.
     */
    public static void showSyncDialog(Activity activity) {
        if (Mag.isNetworkConnected(activity)) {
            new DialogSync().show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        } else {
            new DialogInternet().show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        }
    }

    boolean appRunning(Context context) {
        final String PackageName = context.getPackageName();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not running.
        if (procInfos == null) {
            return false;
        }
        final Iterator<ActivityManager.RunningAppProcessInfo> i = procInfos.iterator();
        while (i.hasNext()) {
            final ActivityManager.RunningAppProcessInfo processInfo = i.next();
            // Only a process named exactly as the package and marked IMPORTANCE_FOREGROUND counts;
            // a background process of this app gives false.
            if (processInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(PackageName)) {
                return true;
            }
        }
        return false;
    }


}
