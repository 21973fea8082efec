/*
 * Shows the analysis screen: onCreate only inflates its layout, colors the status bar through Mag
 * and sets up the drawer titled with the analysis string.
 */
package com.gmail.magpro116.debt.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;

public class AnalysisActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this,getString(R.string.analysis));
    }


}
