package com.lanrelia.cmd.adapter;

import android.content.Context;

import com.lanrelia.cmd.model.Vendor;

import java.util.ArrayList;

/**
 * One row per vendor with a check mark for getVendorSelected() == 1.
 */
public class VendorAdapter extends CheckRowAdapter<Vendor> {

    public VendorAdapter(Context context, ArrayList<Vendor> vendors) {
        super(context, vendors);
    }

    public void setVendors(ArrayList<Vendor> vendors) {
        setItems(vendors);
    }

    /**
     * The list the rows show, with the current selections.
     */
    public ArrayList<Vendor> getVendor() {
        return items;
    }

    @Override
    protected String getTitle(Vendor vendor) {
        return vendor.getVendor();
    }

    @Override
    protected boolean isSelected(Vendor vendor) {
        return vendor.getVendorSelected() == 1;
    }
}
