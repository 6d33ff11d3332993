/*
 * Shows a two-level list: each entry of the categories list is a group titled by getCatTitle, and
 * the entries of its getSubCategoryList are that group's children. Counts, items and views are all
 * read by position straight from the list passed in, which no method here replaces or redraws, so
 * a change to it shows only after the list view refreshes. Group and child rows inflate separate
 * layouts, each with one title view found once per inflate and kept in a ViewHolder tag.
 */
package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Category;

import java.util.ArrayList;

/**
 * Categories as groups and their sub-categories as children, each shown by its title. Children
 * are selectable so the list reports child clicks.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<Category> categories;
    private LayoutInflater inflater;

    public CategoryExpandableAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No null guard here; it relies on getSubCategoryList, which a Category starts as an empty
        // list, so a category without children gives 0.
        return categories.get(groupPosition).getSubCategoryList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getSubCategoryList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups (the first child of every
        // group is 0); hasStableIds returns false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_category_group_layout, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(categories.get(groupPosition).getCatTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child rows inflate their own layout but reuse the same ViewHolder type, since both
        // layouts name their title view row_title.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_category_child_layout, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Category subCategory = categories.get(groupPosition).getSubCategoryList().get(childPosition);
        viewHolder.titleText.setText(subCategory.getCatTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        public TextView titleText;
    }
}
