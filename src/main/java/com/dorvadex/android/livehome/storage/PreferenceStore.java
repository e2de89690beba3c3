/*
 * Keeps login details, Wi-Fi access point credentials and a service flag as key-value pairs in the
 * private SharedPreferences file appliance_data. Getters read from one SharedPreferences object
 * and setters write through a single Editor made in the constructor, committing after each put, so
 * a value is on disk when the setter returns. The alias methods at the end only forward to these
 * members.
 */
package com.dorvadex.android.livehome.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("appliance_data", 0);
        this.editor = this.preferences.edit();
    }

    public String getApName() {
        // Returns null when no access point name was stored, unlike the login getters, which
        // default to an empty string.
        return this.preferences.getString("ap_name", null);
    }

    public void setApName(String apName) {
        editor.putString("ap_name", apName);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    public void setNeedPullService(boolean isNeed){
    	editor.putBoolean("isNeedPullService", isNeed);
        editor.commit();
    }
    
    public String getApPassword() {
        return this.preferences.getString("ap_password", null);
    }

    public void setApPassword(String apPassword) {
        editor.putString("ap_password", apPassword);
        editor.commit();
    }

    public void setRememberUserName(boolean isRemember){
    	// The key is spelled rember_user_name; isRememberUserName reads the same spelling, and
    	// values already stored depend on it.
    	editor.putBoolean("rember_user_name", isRemember);
        editor.commit();
    }
    
    public void setUserLoginName(String userName){
    	editor.putString("user_login_name", userName);
        editor.commit();
    }
    
    public void setAutoLogin(boolean isAuto){
    	editor.putBoolean("auto_login", isAuto);
    	editor.commit();    	
    }
    
    public boolean isNeedPullService() {
    	// Defaults to true, so a fresh install reports that the pull service is needed until
    	// setNeedPullService(false) is called.
    	return this.preferences.getBoolean("isNeedPullService", true);
    }
    
    public void setUserLoginPassword(String password){
    	editor.putString("user_login_password", password);
        editor.commit();
    }
    
    public void setRememberUserPassword(boolean isRemember){
    	editor.putBoolean("rember_user_password", isRemember);
        editor.commit();
    }

    public boolean isRememberUserName() {
    	return this.preferences.getBoolean("rember_user_name", false);
    }
    public void setUserLoginEmail(String email){
    	editor.putString("user_login_email", email);
        editor.commit();
    }
    
    public boolean isAutoLogin(){
    	return this.preferences.getBoolean("auto_login", false);
    }
    public void setUserLoginMobile(String mobile){
    	editor.putString("user_login_mobile", mobile);
        editor.commit();
    }
    
    public boolean isRememberUserPassword(){
    	return this.preferences.getBoolean("rember_user_password", false);    	
    }
    
    public String getUserLoginName() {
        return this.preferences.getString("user_login_name", "");
    }
    
    public String getUserLoginPassword() {
        return this.preferences.getString("user_login_password", "");
    }
    
    public String getUserLoginEmail() {
        return this.preferences.getString("user_login_email", "");
    }
    
    public String getUserLoginMobile() {
    	return this.preferences.getString("user_login_mobile", "");
    }

    /** The portal's id of the signed-in user, stored at login. */
    public String getUserId() {
        return this.preferences.getString("user_id", "");
    }

    public void setUserId(String userId) {
        editor.putString("user_id", userId);
        editor.commit();
    }

    /** The mobile number or, without one, the e-mail address of the account. */
    public String getMobileEmail() {
        // An unset mobile reads as "", so it also falls back to the e-mail; any stored non-empty
        // mobile wins.
        String mobile = getUserLoginMobile();
        return "".equals(mobile) ? getUserLoginEmail() : mobile;
    }

    /** Stores the e-mail address the person-info screen saved. */
    public void updateAccount(String email) {
        setUserLoginEmail(email);
    }

    public void reload() {
        // Fetches the same file and mode again and replaces the reference; the editor is not
        // recreated.
        this.preferences = context.getSharedPreferences("appliance_data", 0);
    }

    // Other names callers use for the members above.
    public String getUserName() { return getUserLoginName(); }
    /**
     * isLoggedIn and setLoggedIn read and write the auto_login flag, and getSavedPassword returns
     * the access point password, not the login password.
     */
    public String getUsername() { return getUserLoginName(); }
    public String getLoginName() { return getUserLoginName(); }
    public String getSavedUsername() { return getUserLoginName(); }
    public String getAccount() { return getUserLoginName(); }
    public void setAccount(String userName) { setUserLoginName(userName); }
    public String getPassword() { return getUserLoginPassword(); }
    public String getLoginPassword() { return getUserLoginPassword(); }
    public void setMobile(String mobile) { setUserLoginMobile(mobile); }
    public void setEmail(String email) { setUserLoginEmail(email); }
    public boolean isSaveUserName() { return isRememberUserName(); }
    public boolean isSavePassword() { return isRememberUserPassword(); }
    public boolean isLoggedIn() { return isAutoLogin(); }
    public void setLoggedIn(boolean isAuto) { setAutoLogin(isAuto); }
    public void saveWifiName(String apName) { setApName(apName); }
    public void saveWifiPassword(String apPassword) { setApPassword(apPassword); }
    public String getSavedSsid() { return getApName(); }
    public String getSavedPassword() { return getApPassword(); }
}
