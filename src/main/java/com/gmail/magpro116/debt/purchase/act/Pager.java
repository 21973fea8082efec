package com.gmail.magpro116.debt.purchase.act;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gmail.magpro116.debt.purchase.act.fragments.FragmentCards;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentCategories;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentPurchases;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentStore;

/**
 * Pages of PurchaseActivity, in the order its tabs are added: categories, item cards, purchase
 * bills, store. Only the shown page is resumed, so each list reloads when its tab is selected.
 */
public class Pager extends FragmentPagerAdapter {
    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentCategories();
            case 1:
                return new FragmentCards();
            case 2:
                return new FragmentPurchases();
            default:
                return new FragmentStore();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
