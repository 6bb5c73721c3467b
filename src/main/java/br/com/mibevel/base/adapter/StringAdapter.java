/*
 * Shows a list of strings in two forms. The selected-item view uses a highlight layout, with the
 * first entry in gray and all others in a lighter text color. The dropdown rows use a plain
 * single-line layout. Both layouts are cast straight to TextView, so each layout's root view must
 * be a TextView.
 */
package br.com.mibevel.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.mibevel.base.R;

import java.util.List;

public class StringAdapter extends ArrayAdapter<String> {

    Activity activity;
    List<String> strings;
    LayoutInflater inflater;

    public StringAdapter(Activity context, List<String> Strings) {
        super(context, R.layout.adapter_single_line, Strings);

        this.activity = context;
        this.strings = Strings;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = inflater.inflate(R.layout.adapter_highlight_single_line, parent, false);
        TextView txtTitle = (TextView) item;
        // Only position 0 gets gray text. Every other position uses light_text.
        if(position ==0){
            txtTitle.setTextColor((activity.getResources().getColor(R.color.gray)));
        }else{
            txtTitle.setTextColor((activity.getResources().getColor(R.color.light_text)));
        }

        txtTitle.setText(getItem(position));
        return item;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Dropdown rows get no color change, so the first entry looks the same as the rest here.
        View item = inflater.inflate(R.layout.adapter_single_line, parent, false);


        TextView txtTitle = (TextView) item;
        txtTitle.setText(getItem(position));
        return item;
    }


}
