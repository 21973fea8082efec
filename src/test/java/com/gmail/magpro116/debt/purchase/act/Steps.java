package com.gmail.magpro116.debt.purchase.act;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adapters.ItemsAutoAdapter;
import com.gmail.magpro116.debt.data.ItemsData;
import com.gmail.magpro116.debt.database.DataBase;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the stock screens: tabs, bottom sheets, list rows, the item autocomplete. */
final class Steps {

    private Steps() {
    }

    /** Taps the tab and returns the page it shows. */
    static View tab(FragmentActivity activity, int position, Class<? extends Fragment> page) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        TestApp.idle(0);
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** The bottom sheet shown last (all of them are shown with the tag ""). */
    static View sheet(FragmentActivity activity) {
        TestApp.idle(0);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("");
        return f == null ? null : f.getView();
    }

    static View row(RecyclerView recycler, int position) {
        TestApp.idle(100);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not shown; list " + recycler.getWidth() + "x" + recycler.getHeight() + " has " + recycler.getChildCount());
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /** Touches the item's row in the autocomplete's drop-down, which then completes the name. */
    static void pick(AutoCompleteTextView auto, String name) {
        ItemsAutoAdapter adapter = (ItemsAutoAdapter) auto.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getName().equals(name)) {
                View row = adapter.getView(i, null, new FrameLayout(auto.getContext()));
                row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                auto.setText(name);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Item cards with codes of their own, as the shop's server hands them down (sync). */
    static void cards(Context context, String... codeNamePairs) {
        List<ItemsData> list = new ArrayList<>();
        for (int i = 0; i < codeNamePairs.length; i += 2)
            list.add(new ItemsData("1", codeNamePairs[i + 1], "", codeNamePairs[i]));
        new DataBase(context).multiItems(list);
    }

    /** Closes the sheet shown last, as a tap outside it does. */
    static void close(FragmentActivity activity) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog().cancel();
        TestApp.idle(0);
    }
}
