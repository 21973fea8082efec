package com.gmail.magpro116.debt.backup;

import com.gmail.magpro116.debt.data.DBList;

/**
 * A tap on a backup file row of adapters/DBAdapter.
 */
public interface DBClickable {
    void onDBClicked(DBList db);
}
