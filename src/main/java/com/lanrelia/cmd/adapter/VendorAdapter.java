package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Vendor;

import java.util.ArrayList;

/**
 * One row per vendor with a check mark for getVendorSelected() == 1. The caller toggles the
 * selection in its list and hands it back through setVendors.
 */
public class VendorAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vendor> vendors;
    private LayoutInflater inflater;

    public VendorAdapter(Context context, ArrayList<Vendor> vendors) {
        this.context = context;
        this.vendors = vendors;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void setVendors(ArrayList<Vendor> vendors) {
        this.vendors = vendors;
        notifyDataSetChanged();
    }

    /**
     * The list the rows show, with the current selections.
     */
    public ArrayList<Vendor> getVendor() {
        return vendors;
    }

    @Override
    public int getCount() {
        return vendors == null ? 0 : vendors.size();
    }

    @Override
    public Object getItem(int position) {
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Vendor vendor = vendors.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_filter_check_layout, parent, false);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_title);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(vendor.getVendor());
        viewHolder.checkBox.setChecked(vendor.getVendorSelected() == 1);
        return convertView;
    }

    private class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
    }
}
