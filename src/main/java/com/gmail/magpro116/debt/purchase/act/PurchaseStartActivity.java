/*
 * Collects the header of a new purchase bill (supplier, bill number and date) and passes it as
 * string extras to PurchaseAddActivity. The bill number field starts out filled with Mag.stamp(),
 * and getDate hands txtDate to Mag.getCalender. goAdd checks the supplier, then the bill number,
 * then the date. At the first empty one it shakes that field instead of continuing.
 */
package com.gmail.magpro116.debt.purchase.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;

public class PurchaseStartActivity extends AppCompatActivity {
    EditText edtBillNo, edtSupplier;
    TextView txtDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_start);

        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this,getString(R.string.inv_data));

        txtDate = findViewById(R.id.txtDate);
        edtBillNo = findViewById(R.id.edtBillNo);
        edtSupplier = findViewById(R.id.edtSupplier);

        Mag.keyboard(this,edtSupplier,true);
        // Pre-fills the bill number from Mag.stamp(). The field stays editable, so the user can
        // replace it.
        edtBillNo.setText(String.valueOf(Mag.stamp()));
    }

    public void goAdd(View view) {
        String supplier = edtSupplier.getText().toString().trim();
        String date = txtDate.getText().toString().trim();
        String bill_no = edtBillNo.getText().toString().trim();

        if (!supplier.isEmpty()){
            if (!bill_no.isEmpty()){
                if (!date.isEmpty()){
                    Intent intent = new Intent(PurchaseStartActivity.this,PurchaseAddActivity.class);
                    // All three extras are strings, and PurchaseAddActivity parses bill_no with
                    // parseInt, so it must stay numeric.
                    intent.putExtra("supplier",supplier);
                    intent.putExtra("bill_no",bill_no);
                    intent.putExtra("date",date);
                    PurchaseStartActivity.this.startActivity(intent);
                }else{
                    Mag.shake(this,txtDate);
                }
            }else{
                Mag.shake(this,edtBillNo);
                Mag.keyboard(this,edtBillNo,true);
            }
        }else{
            Mag.shake(this,edtSupplier);
            Mag.keyboard(this,edtSupplier,true);
        }
    }

    public void getDate(View view) {
        Mag.getCalender(txtDate,this);
    }

}
