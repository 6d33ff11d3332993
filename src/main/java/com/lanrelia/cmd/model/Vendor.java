/*
 * Serializable holder for one vendor's text fields, a selection int and the list of that vendor's
 * Deal objects. Serialization of the list works because Deal is itself Serializable.
 */
package com.lanrelia.cmd.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Vendor implements Serializable {

    private String vendor;

    private String vendorId;

    private String promoCode;

    private String vendorLogo;

    private String vendorDesc;

    private String vendorBgColr;

    private String vendorDealFontColor;

    /**
     * Starts as an empty list, so getVendorDeals returns an empty list rather than null until
     * setVendorDeals replaces it.
     */
    private ArrayList<Deal> vendorDeals = new ArrayList<>();


    /**
     * Defaults to 0 until setVendorSelected is called.
     */
    private int vendorSelected;

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public int getVendorSelected() {
        return vendorSelected;
    }

    public void setVendorSelected(int vendorSelected) {
        this.vendorSelected = vendorSelected;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorLogo() {
        return vendorLogo;
    }

    public void setVendorLogo(String vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public String getVendorDesc() {
        return vendorDesc;
    }

    public void setVendorDesc(String vendorDesc) {
        this.vendorDesc = vendorDesc;
    }

    public String getVendorBgColr() {
        return vendorBgColr;
    }

    public void setVendorBgColr(String vendorBgColr) {
        this.vendorBgColr = vendorBgColr;
    }

    public String getVendorDealFontColor() {
        return vendorDealFontColor;
    }

    public void setVendorDealFontColor(String vendorDealFontColor) {
        this.vendorDealFontColor = vendorDealFontColor;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this vendor.
     */
    public ArrayList<Deal> getVendorDeals() {
        return vendorDeals;
    }

    /**
     * Stores the caller's list reference, so later changes made through either side are seen by
     * both; passing null makes the getter return null.
     */
    public void setVendorDeals(ArrayList<Deal> vendorDeals) {
        this.vendorDeals = vendorDeals;
    }
}
