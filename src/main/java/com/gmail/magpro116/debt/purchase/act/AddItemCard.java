/*
 * Lets the user add or edit one row of the cards table. The launching intent's "op" extra chooses
 * the mode, and "id" is the key of the row being edited. onCreate reads the extras and opens the
 * tables, binds the views, then fill loads the row in edit mode and wires the save and delete
 * buttons. The category is picked through DialogCategories, which calls categorySelected back to
 * set catCode and the shown name. save then writes catCode with the trimmed name and description.
 */
package com.gmail.magpro116.debt.purchase.act;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.purchase.dialogs.DialogCategories;

public class AddItemCard extends AppCompatActivity implements DialogCategories.categorySelected {

    /**
     * Both come from string extras parsed as ints. fill treats op 2 as edit mode, while save
     * treats any op other than 1 as an update of row id.
     */
    int op, id;
    CategoriesTable categoriesTable;
    CardsTable table;
    EditText edtName, edtDesc;
    TextView txtSave, txtDelete, txtCategoryName;
    /**
     * The category code written with the item. It stays null in add mode until a category is
     * picked, and clr does not reset it, so the next added item keeps the previous code.
     */
    String catCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item_card);

        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.add_itm));

        initData();
        initFields();
        fill();
    }

    void initData() {
        // Both extras must be present as numeric strings. A missing key or non-numeric text makes
        // parseInt throw, and onCreate fails.
        op = Integer.parseInt(getIntent().getExtras().getString("op"));
        id = Integer.parseInt(getIntent().getExtras().getString("id"));

        table = new CardsTable(this);
        categoriesTable = new CategoriesTable(this);
    }

    void initFields() {
        txtDelete = findViewById(R.id.txtDelete);
        txtSave = findViewById(R.id.txtSave);
        txtCategoryName = findViewById(R.id.txtCategoryName);

        edtName = findViewById(R.id.edtName);
        edtDesc = findViewById(R.id.edtDesc);
    }

    void fill() {
        if (op == 2) {
            txtSave.setText(getString(R.string.save_changes));
            txtDelete.setVisibility(View.VISIBLE);
            Cursor c = table.getOne(id);
            String name, cat, desc;
            if (c.getCount() != 0) {
                // If several rows matched, the loop leaves the fields showing the last one.
                while (c.moveToNext()) {
                    cat = c.getString(c.getColumnIndex("items_cat"));
                    name = c.getString(c.getColumnIndex("items_name"));
                    desc = c.getString(c.getColumnIndex("items_desc"));
                    catCode = cat;
                    edtName.setText(name);
                    edtDesc.setText(desc);
                    txtCategoryName.setText(categoryName(cat));
                }
            }
            c.close();
        } else {
            txtSave.setText(getString(R.string.save));
            txtDelete.setVisibility(View.GONE);
        }

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes with no confirmation, then closes the screen. The button is only visible
                // in edit mode.
                table.deleteOne(id);
                AddItemCard.this.finish();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Returns category_name from the last row matching code s, or null when no row matches.
     */
    String categoryName(String s) {
        String text = null;
        Cursor cursor = categoriesTable.getOne(s);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                text = cursor.getString(cursor.getColumnIndex("category_name"));
            }
        }
        return text;
    }

    public void showDialogCategories(View view) {
        new DialogCategories().show(getSupportFragmentManager(), "");
    }

    @Override
    public void categorySelected(int op, String name, String code, int id) {
        // Only op 1 from the dialog changes the chosen category; other ops are ignored here.
        if (op == 1) {
            catCode = code;
            txtCategoryName.setText(name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawerClass.initDrawer(this, getString(R.string.add_itm));
    }

    public void save() {
        String name = edtName.getText().toString().trim();
        String desc = edtDesc.getText().toString().trim();

        // Name and description must both be non-empty after trimming; otherwise save does nothing
        // and shows no message.
        if (!name.isEmpty()) {
            if (!desc.isEmpty()) {
                if (op == 1) {
                    table.addOne(catCode, name, desc);
                    // After an add, the form is cleared so another item can be entered on the same
                    // screen. An update finishes the screen instead.
                    clr();
                }else{
                    table.update(id,catCode,name,desc);
                    finish();
                }
            }
        }
    }

    void clr(){
        txtCategoryName.setText("");
        edtName.setText("");
        edtDesc.setText("");
        Mag.showResult(this,"1");
    }
}
