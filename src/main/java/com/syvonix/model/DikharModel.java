/*
 * Wraps a single title string, set at construction and replaceable through its setter.
 */
package com.syvonix.model;

public class DikharModel {
    private String u_title;
    public DikharModel(String u_title){
        this.u_title=u_title;
    }

    public String getU_title() {
        return u_title;
    }

    public void setU_title(String u_title) {
        this.u_title = u_title;
    }
}
