package com.lanrelia.cmd.adapter;

import android.content.Context;

import com.lanrelia.cmd.model.Category;

import java.util.ArrayList;

/**
 * One row per category with a check mark for getSelected() == 1.
 */
public class CategoryAdapter extends CheckRowAdapter<Category> {

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, categories);
    }

    public void setCategories(ArrayList<Category> categories) {
        setItems(categories);
    }

    /**
     * The list the rows show, with the current selections.
     */
    public ArrayList<Category> getCategory() {
        return items;
    }

    @Override
    protected String getTitle(Category category) {
        return category.getCatTitle();
    }

    @Override
    protected boolean isSelected(Category category) {
        return category.getSelected() == 1;
    }
}
