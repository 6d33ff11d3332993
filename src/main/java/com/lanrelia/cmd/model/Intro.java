/*
 * Holds one intro entry: a title, a subtitle and an image URL, all strings stored as given. No
 * field is checked, so any may be null or empty.
 */
package com.lanrelia.cmd.model;

public class Intro {

    private String title;
    private String subTitle;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
