/*
 * Bottom sheet for adding, editing or deleting one expense row. onCreateView runs initData,
 * initFields and initOp in that order: the arguments and table must be ready and the views found
 * before initOp fills them and wires the listeners. Each change goes through the sheet's own
 * ExpensesTable. The list on ExpensesActivity is then refreshed by giving its static adapter a
 * fresh cursor from its static table.
 */
package com.gmail.magpro116.debt.expenses;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogExpenses extends BottomSheetDialogFragment {
    View view;

    int id,op;

    ExpensesTable table;

    EditText edtAmount,edtDesc;
    TextView txtDate,txtSave,txtDelete;
    ImageView imgDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.dialog_expenses,container,false);

        initData();
        initFields();
        initOp();
        return view;
    }

    void initData(){
        Bundle bundle = getArguments();
        // op and id arrive as decimal strings written by ExpensesActivity.showDialog. A missing
        // argument makes parseInt throw.
        op = Integer.parseInt(bundle.getString("op"));
        id = Integer.parseInt(bundle.getString("id"));
        // The table is built from the inflated view's context, so initData has to run after
        // inflation.
        table = new ExpensesTable(view.getContext());
    }

    void initFields(){
        edtAmount = view.findViewById(R.id.edtAmount);
        edtDesc = view.findViewById(R.id.edtDesc);
        txtDate = view.findViewById(R.id.txtDate);
        txtSave = view.findViewById(R.id.txtSave);
        txtDelete = view.findViewById(R.id.txtDelete);
        imgDate = view.findViewById(R.id.imgDate);
    }

    // op 1 adds a new expense, op 2 edits an existing one
    void initOp(){
        if (op == 2){
            txtSave.setText(getString(R.string.save_changes));
            txtDelete.setVisibility(View.VISIBLE);
            // fill only runs in edit mode. In add mode id is 0, and the delete button that uses it
            // is hidden.
            fill();
        }else {
            txtSave.setText(getString(R.string.save));
            txtDelete.setVisibility(View.GONE);
        }

        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mag.getCalender(txtDate,view.getContext());
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtAmount.getText().toString().trim();
                String desc = edtDesc.getText().toString().trim();
                String date = txtDate.getText().toString().trim();

                // The time is the current clock in 12-hour form with a marker, for example 03:45
                // PM. It is stored only when adding; update leaves the stored time as it was.
                SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                String time = df.format(new Date());

                // The fields are checked in the order amount, description, date. Only the first
                // empty one is reported, and nothing is saved until all three hold text after
                // trimming.
                if (amount.isEmpty()){
                    Toast.makeText(view.getContext(), getString(R.string.amount), Toast.LENGTH_SHORT).show();
                }
                else if (desc.isEmpty()){
                    Toast.makeText(view.getContext(), getString(R.string.des), Toast.LENGTH_SHORT).show();
                }
                else if (date.isEmpty()){
                    Toast.makeText(view.getContext(), getString(R.string.date), Toast.LENGTH_SHORT).show();
                }else {
                    // Adding clears the fields and keeps the sheet open for the next entry, while
                    // editing saves and closes it. In both cases the list is reloaded with an
                    // empty key, so it shows every row whatever the search box holds.
                    if (op == 1){
                        table.addOne(amount,desc,date,time);
                        ExpensesActivity.adapter.swapCursor(ExpensesActivity.table.getAll(""));
                        clr();
                    }else {
                        table.update(id,amount,desc,date);
                        ExpensesActivity.adapter.swapCursor(ExpensesActivity.table.getAll(""));
                        dismiss();
                    }
                }
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete runs without any further prompt. It can only be reached in edit mode,
                // where the button is visible.
                table.deleteOne(id);
                ExpensesActivity.adapter.swapCursor(ExpensesActivity.table.getAll(""));
                dismiss();
            }
        });
    }

    void fill(){
        Cursor cursor = table.getOne(id);
        // Each row read overwrites the fields, so if several rows match, the last one's values
        // remain. If none match, the fields stay empty.
        if (cursor.getCount() != 0){
            while (cursor.moveToNext()){
                String amount = cursor.getString(cursor.getColumnIndex("expenses_amount"));
                String desc = cursor.getString(cursor.getColumnIndex("expenses_desc"));
                String date = cursor.getString(cursor.getColumnIndex("expenses_date"));

                edtAmount.setText(amount);
                edtDesc.setText(desc);
                txtDate.setText(date);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    void clr(){
        txtDate.setText("");
        edtAmount.setText("");
        edtDesc.setText("");
        edtAmount.requestFocus();
    }
}
