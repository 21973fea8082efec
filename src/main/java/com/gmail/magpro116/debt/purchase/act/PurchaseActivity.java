/*
 * Hosts the four-tab purchase screen, whose pages come from Pager. It also handles the options
 * chosen on a bill through DialogPurchaseBillOption. Tab taps and page swipes are kept in step by
 * two listeners, and both record the current position in tabPosition. optionSelected either shows
 * a bill's items, deletes the bill, or deletes the bill and its item rows. After a delete it
 * refreshes the list held in FragmentPurchases' static fields.
 */
package com.gmail.magpro116.debt.purchase.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentPurchases;
import com.gmail.magpro116.debt.purchase.dialogs.DialogBillItems;
import com.gmail.magpro116.debt.purchase.dialogs.DialogPurchaseBillOption;
import com.google.android.material.tabs.TabLayout;

public class PurchaseActivity extends AppCompatActivity implements DialogPurchaseBillOption.optionSelected{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Pager adapter;
    int tabPosition, currentPosition;
    PurchaseBillsTable billsTable;
    PurchaseBillItemsTable itemsTable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this,getString(R.string.stocks));
        initPager();
        billsTable = new PurchaseBillsTable(this);
        itemsTable = new PurchaseBillItemsTable(this);
    }

    void initPager() {
        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.cats));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.items));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.purchace_invs));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.store));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager = findViewById(R.id.view_pager);
        // The page count given to Pager is the number of tabs added above, which is four, so tabs
        // and pages must be added or removed together.
        adapter = new Pager(getSupportFragmentManager(), mTabLayout.getTabCount());
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                mTabLayout.setSelected(true);
                // During a drag, i is the leftmost visible page, so tabPosition can briefly differ
                // from the page being moved to.
                tabPosition = i;
            }

            @Override
            public void onPageSelected(int i) {
                // Only moves the tab indicator and the highlighted label to the selected page; it
                // does not select a tab, so the tab listener below is not re-entered.
                mTabLayout.setScrollPosition(i, 0f, true);
                mTabLayout.setSelected(true);
                tabPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, which in turn fires onPageSelected above.
                mViewPager.setCurrentItem(tab.getPosition());
                tabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void optionSelected(int op, int bill_no) {
        // op 1 opens DialogBillItems and passes the bill number to it as the string argument
        // "bill_no".
        if (op == 1){
            Bundle bundle = new Bundle();
            bundle.putString("bill_no",String.valueOf(bill_no));
            DialogBillItems dialog = new DialogBillItems();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(),"");
        }else if (op == 2){
            //بيل
            billsTable.deleteOne(bill_no);
            // Swaps a fresh cursor from FragmentPurchases' static table into its static adapter.
            // This needs that fragment to have set both fields first.
            FragmentPurchases.adapter.swapCursor(FragmentPurchases.table.fitch());
        }else if (op == 3){
            //كل شيء
            billsTable.deleteOne(bill_no);
            // op 3 also removes the bill's item rows, while op 2 leaves them in the items table.
            itemsTable.deleteForBill(bill_no);
            FragmentPurchases.adapter.swapCursor(FragmentPurchases.table.fitch());
        }
    }
}
