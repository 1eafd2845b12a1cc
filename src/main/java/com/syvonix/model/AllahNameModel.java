/*
 * Holds a title and a name as two strings; the constructor sets both and the setters can change
 * them, with no checks or conversion.
 */
package com.syvonix.model;

public class AllahNameModel {
    private String u_title;
    private String u_name;
    public AllahNameModel(String u_title,String u_name){
        this.u_title=u_title;
        this.u_name=u_name;
    }

    public String getU_title() {
        return u_title;
    }

    public void setU_title(String u_title) {
        this.u_title = u_title;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
