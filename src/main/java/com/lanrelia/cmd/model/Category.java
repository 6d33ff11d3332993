/*
 * Holds a category as strings plus an int selected flag and a list of sub-categories of the same
 * type, so categories nest into a tree. Being Serializable, the whole tree, children included,
 * serializes with it.
 */
package com.lanrelia.cmd.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    private String catId;
    private String catTitle;
    private String catDesc;
    private String catCode;

    /**
     * 1 when the member has chosen this category, 0 otherwise.
     */
    private int selected;

    /**
     * Starts empty and has no setter; children are added through the list getSubCategoryList
     * returns.
     */
    private ArrayList<Category> subCategoryList = new ArrayList<>();

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public String getCatDesc() {
        return catDesc;
    }

    public void setCatDesc(String catDesc) {
        this.catDesc = catDesc;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Returns the live list, not a copy, so additions made through it are seen by every later
     * reader, such as the expandable adapter's child counts.
     */
    public ArrayList<Category> getSubCategoryList() {
        return subCategoryList;
    }
}
