package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Category;

import java.util.ArrayList;

/**
 * One row per category with a check mark for getSelected() == 1. The caller toggles the selection
 * in its list and hands it back through setCategories.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Category> categories;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * The list the rows show, with the current selections.
     */
    public ArrayList<Category> getCategory() {
        return categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Category category = categories.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_filter_check_layout, parent, false);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_title);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(category.getCatTitle());
        viewHolder.checkBox.setChecked(category.getSelected() == 1);
        return convertView;
    }

    private class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
    }
}
