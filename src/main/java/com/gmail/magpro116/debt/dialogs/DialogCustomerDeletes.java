/*
 * Shows a bottom sheet of checkboxes that delete a customer's own record, bills, payments and
 * installments. The customer id comes from the "id" argument. One button click runs every checked
 * delete in turn and records the removed ids in DeletesTable. When the customer row goes, the
 * click refreshes Home's shared customer list, then closes the sheet.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogCustomerDeletes extends BottomSheetDialogFragment {
    View view;
    Button btn_delete;
    CheckBox check_info, check_bills, check_payments, check_installments, check_all;
    CustomersTable customersTable;
    BillsTable billsTable;
    MonthsTable monthsTable;
    PaymentsTable paymentsTable;
    int id;
    /**
     * Set in onAttach from the host context; the click handler below reports nothing through it.
     */
    private customerDeleteSelected listener;
    public interface customerDeleteSelected {
        void customerDeleteSelected(int action, int id);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the bottom sheet dialog adds the returned view
        // itself.
        view = getLayoutInflater().inflate(R.layout.dialog_customer_deletes, container, false);
        // initFields must come first: initClicks and its handler use the checkboxes, button,
        // tables and id it sets.
        initFields();
        initClicks();
        return view;
    }
    void initFields() {
        // The argument bundle must hold "id" as a numeric string, such as "42" giving 42; a
        // missing bundle or non-numeric text throws here.
        id = Integer.parseInt(getArguments().getString("id"));
        customersTable = new CustomersTable(view.getContext());
        billsTable = new BillsTable(view.getContext());
        monthsTable = new MonthsTable(view.getContext());
        paymentsTable = new PaymentsTable(view.getContext());
        check_info = view.findViewById(R.id.check_info);
        check_bills = view.findViewById(R.id.check_bills);
        check_payments = view.findViewById(R.id.check_payments);
        check_installments = view.findViewById(R.id.check_installments);
        check_all = view.findViewById(R.id.check_all);
        btn_delete = view.findViewById(R.id.btn_delete);
    }
    void initClicks() {
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box is checked on its own, so several can apply in one click. "All" repeats
                // the individual deletes, so a delete may run twice for the same id.
                // Each delete is recorded for SyncDeletes (1 customer, 2 bill, 3 installment, 4 payment).
                DeletesTable deletes = new DeletesTable(view.getContext());
                if (check_info.isChecked()) {
                    customersTable.deleteOne(id);
                    deletes.addOne(id, 1);
                    // Home.adapter and Home.table are static, so the list on the home screen is
                    // re-queried with an empty filter while this sheet is still open.
                    Home.adapter.swapCursor(Home.table.getAll(""));
                }
                if (check_bills.isChecked()) {
                    // The bill ids are read and recorded before deleteForCus runs, because
                    // afterwards the query for this customer returns no rows; "bill_bill_id" names
                    // the cursor column holding each id.
                    deletes.addAll(billsTable.getForCus(id), "bill_bill_id", 2);
                    billsTable.deleteForCus(id);
                }
                if (check_payments.isChecked()) {
                    deletes.addAll(paymentsTable.getForCus(id), "payment_pay_id", 4);
                    paymentsTable.deleteForCus(id);
                }
                if (check_installments.isChecked()) {
                    deletes.addAll(monthsTable.getForCus(id), "months_pay_id", 3);
                    monthsTable.deleteForCus(id);
                }
                if (check_all.isChecked()) {
                    customersTable.deleteOne(id);
                    deletes.addOne(id, 1);
                    billsTable.deleteForCus(id);
                    paymentsTable.deleteForCus(id);
                    monthsTable.deleteForCus(id);
                    Home.adapter.swapCursor(Home.table.getAll(""));
                }
                // Runs after every checked branch, and also when no box is checked.
                dismiss();
            }
        });

    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (customerDeleteSelected)context;
        } catch (ClassCastException e) { }
    }

}
