/*
 * Holds one cart entry as plain strings: its ids, status, time stamps, image URL and title, plus
 * an int index. Setters store values unchanged; nothing here parses the time stamps or checks the
 * status.
 */
package com.lanrelia.cmd.model;

public class Cart {

    private String vdId;
    private String cartId;
    private String status;
    private String addedOn;
    private String updatedOn;
    private String imageUrl;
    private String title;

    /**
     * Position of this entry in the list it was shown in; set before a status change is sent.
     */
    private int index;

    public String getVdId() {
        return vdId;
    }

    public void setVdId(String vdId) {
        this.vdId = vdId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * The cart row shows this text as it is, so a change appears on the row's next bind.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Null or empty is allowed: the cart row then shows the placeholder image.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * index is 0 until setIndex is called, so an entry that was never set reads the same as
     * position 0.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
