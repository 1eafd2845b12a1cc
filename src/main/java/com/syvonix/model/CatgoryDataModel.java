/*
 * Holds one home-screen tile's image name, title and subtitle, all set by the constructor; only
 * the title and subtitle have getters.
 */
package com.syvonix.model;

/** One tile of the home screen. */
public class CatgoryDataModel {
    private String imageName;
    private String title;
    private String subTitle;

    public CatgoryDataModel(String imageName, String title, String subTitle) {
        this.imageName = imageName;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
