/*
 * Plain serializable holder for one deal's text fields, each a String set and read through a
 * matching getter and setter with no checks or conversion. Vendor keeps a list of these, so a
 * Vendor can only serialize because every field here is a String.
 */
package com.lanrelia.cmd.model;

import java.io.Serializable;

public class Deal implements Serializable {
    private String dealUrl;

    private String addressId;

    private String vendorLogo;

    private String vendorName;

    private String dealLocation;

    /**
     * Colors are held as raw text; nothing here parses or validates them, so the format is
     * whatever the setter received.
     */
    private String dealColor;

    private String dealFontColor;

    /**
     * promoCode also exists on Vendor; the two are stored separately and nothing here copies one
     * into the other.
     */
    private String promoCode;

    private String vdId;

    private String vdTitle;

    private String vdVendorId;

    private String vdCatId;

    private String vdSummary;

    private String vdDescription;

    /**
     * Start and end dates are plain strings, never parsed or compared here, so an end before the
     * start is not rejected.
     */
    private String vdStartDate;

    private String vdEndDate;

    /**
     * Two image references are kept side by side; neither setter derives one from the other.
     */
    private String vdImage;

    private String vdImageBig;

    /**
     * Every getter returns null until its setter has run, since no field has an initializer.
     */
    public String getDealUrl() {
        return dealUrl;
    }

    public void setDealUrl(String dealUrl) {
        this.dealUrl = dealUrl;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getVendorLogo() {
        return vendorLogo;
    }

    public void setVendorLogo(String vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getDealLocation() {
        return dealLocation;
    }

    public void setDealLocation(String dealLocation) {
        this.dealLocation = dealLocation;
    }

    public String getDealColor() {
        return dealColor;
    }

    public void setDealColor(String dealColor) {
        this.dealColor = dealColor;
    }

    public String getDealFontColor() {
        return dealFontColor;
    }

    public void setDealFontColor(String dealFontColor) {
        this.dealFontColor = dealFontColor;
    }

    public String getVdId() {
        return vdId;
    }

    public void setVdId(String vdId) {
        this.vdId = vdId;
    }

    public String getVdTitle() {
        return vdTitle;
    }

    public void setVdTitle(String vdTitle) {
        this.vdTitle = vdTitle;
    }

    public String getVdVendorId() {
        return vdVendorId;
    }

    public void setVdVendorId(String vdVendorId) {
        this.vdVendorId = vdVendorId;
    }

    public String getVdCatId() {
        return vdCatId;
    }

    public void setVdCatId(String vdCatId) {
        this.vdCatId = vdCatId;
    }

    public String getVdSummary() {
        return vdSummary;
    }

    public void setVdSummary(String vdSummary) {
        this.vdSummary = vdSummary;
    }

    public String getVdDescription() {
        return vdDescription;
    }

    public void setVdDescription(String vdDescription) {
        this.vdDescription = vdDescription;
    }

    public String getVdStartDate() {
        return vdStartDate;
    }

    public void setVdStartDate(String vdStartDate) {
        this.vdStartDate = vdStartDate;
    }

    public String getVdEndDate() {
        return vdEndDate;
    }

    public void setVdEndDate(String vdEndDate) {
        this.vdEndDate = vdEndDate;
    }

    public String getVdImage() {
        return vdImage;
    }

    public void setVdImage(String vdImage) {
        this.vdImage = vdImage;
    }

    public String getVdImageBig() {
        return vdImageBig;
    }

    public void setVdImageBig(String vdImageBig) {
        this.vdImageBig = vdImageBig;
    }
}
