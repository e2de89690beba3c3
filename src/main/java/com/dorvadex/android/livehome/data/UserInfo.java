/*
 * Keeps the typed user name and password apart; getAccount returns only the user name, and both
 * stay null until set.
 */
package com.dorvadex.android.livehome.data;

/**
 * The account typed on the login screen.
 */
public class UserInfo {
    private String userName = null;
    private String password = null;

    public void setUserName(String userName) { this.userName = userName; }
    public void setPassword(String password) { this.password = password; }
    public String getAccount() { return userName; }
}
