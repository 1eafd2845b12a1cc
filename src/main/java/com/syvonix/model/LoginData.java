package com.syvonix.model;

import com.google.gson.annotations.SerializedName;

/** The logged-in user, as the web service's data object holds it. */
public class LoginData {
    @SerializedName("user_id")
    private String userID;
    @SerializedName("name")
    private String userName;
    @SerializedName("email")
    private String emailID;
    @SerializedName("mobile")
    private String mobileNo;
    @SerializedName("profile_pic")
    private String profilePic;

    /** A user known by name and email alone, as a Google sign-in gives. */
    public LoginData(String userName, String emailID) {
        this.userName = userName;
        this.emailID = emailID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
