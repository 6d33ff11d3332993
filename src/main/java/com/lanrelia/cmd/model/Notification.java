package com.lanrelia.cmd.model;

/**
 * One deal announced by a push. Two notifications are equal when they name the same deal, so a
 * repeated push replaces the entry instead of adding it again.
 */
public class Notification {

    private String dealId;
    private String vendorTitle;

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getVendorTitle() {
        return vendorTitle;
    }

    public void setVendorTitle(String vendorTitle) {
        this.vendorTitle = vendorTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notification)) return false;
        String other = ((Notification) o).dealId;
        return dealId == null ? other == null : dealId.equals(other);
    }

    @Override
    public int hashCode() {
        return dealId == null ? 0 : dealId.hashCode();
    }
}
