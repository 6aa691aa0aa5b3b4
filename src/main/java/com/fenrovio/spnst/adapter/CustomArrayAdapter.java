/*
 * Spinner adapter over a list of strings that draws both the closed spinner and its drop-down rows
 * with one custom layout. Both view callbacks go through getCustomView, which inflates a fresh row
 * on each call and sets its text from the list at that position. Calling setLabelColor switches
 * rows built afterwards to black text.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrovio.spnst.R;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {

    private Context                  context;
    private List<String>       objects;
    TextView label;
    /**
     * Stays false until setLabelColor is called; rows already built keep their old colour.
     */
    Boolean colorChange = false;
    public CustomArrayAdapter(Context context, int textViewResourceId,
                              List<String> objects)
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;

        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        return getCustomView(pos, convertView, parent);
    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.spinner_item_layout, parent,
                false);
        // Holds only the label of the most recently built row.
        label=mySpinner
                .findViewById(R.id.spitem);
        label.setText(objects.get(position));
        if(colorChange){

            label.setTextColor(Color.BLACK);

        }
        return mySpinner;
    }

    public void setLabelColor(){
        colorChange = true;
    }
}
