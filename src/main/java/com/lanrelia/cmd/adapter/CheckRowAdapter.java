package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrelia.cmd.R;

import java.util.ArrayList;

/**
 * One row per item with a check mark for the selected ones. The caller toggles the selection in
 * its list and hands it back; the filter screens' category and vendor lists are shown with it.
 */
public abstract class CheckRowAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;
    private LayoutInflater inflater;

    public CheckRowAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract String getTitle(T item);

    protected abstract boolean isSelected(T item);

    /**
     * Replaces the list and redraws the rows.
     */
    protected void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        T item = items.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_filter_check_layout, parent, false);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_title);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(getTitle(item));
        viewHolder.checkBox.setChecked(isSelected(item));
        return convertView;
    }

    private class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
    }
}
