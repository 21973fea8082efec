/*
 * Supplies a spinner with rows built from the spinner_layout resource, one per string in the list.
 * The closed view and the drop-down rows both come from getCustomView, which writes the string at
 * the given position into the row's txtSpinner text.
 */
package com.gmail.magpro116.debt.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gmail.magpro116.debt.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same list handed to the superclass; getCustomView reads each row's text from it by
     * position.
     */
    private List<String> objects;

    private Context context;


    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used. Passing parent with
        // attach set to false gives the row its layout parameters without adding it to parent.
        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView txtSpinner = row.findViewById(R.id.txtSpinner);
        txtSpinner.setText(this.objects.get(position));
        return row;
    }
}
