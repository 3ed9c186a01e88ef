/*
 * Keeps the logged-in user's values in the private "LoginPref" preferences file, one key per
 * getter and setter pair. Every string read goes through get and every string write through put. A
 * key that was never written therefore reads back as an empty string, never null. A setter's value
 * is seen by the next getter at once, because apply updates the in-memory copy before it writes to
 * disk.
 */
package com.mellero.controller.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in RM: ids, session and password used for token requests, branch. Kept across app
 * starts; Splash skips the login screen while userID is set.
 */
public class LoginPref {
    private final SharedPreferences prefs;

    public LoginPref(Context context) {
        prefs = context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserID() { return get("userID"); }

    public void setUserID(String value) { put("userID", value); }

    public String getEmpId() { return get("empId"); }

    public void setEmpId(String value) { put("empId", value); }

    public String getSessionID() { return get("sessionID"); }

    public void setSessionID(String value) { put("sessionID", value); }

    public String getPassword() { return get("password"); }

    public void setPassword(String value) { put("password", value); }

    public String getLoginName() { return get("loginName"); }

    public void setLoginName(String value) { put("loginName", value); }

    public String getBranchCode() { return get("branchCode"); }

    public void setBranchCode(String value) { put("branchCode", value); }

    public String getBranchName() { return get("branchName"); }

    public void setBranchName(String value) { put("branchName", value); }

    // The login request itself is sent as user type "SL".
    public String getUserType() { return prefs.getString("userType", "SL"); }

    public void setUserType(String value) { put("userType", value); }

    /**
     * A flag that was never set reads as false.
     */
    public boolean getFirstTime() { return prefs.getBoolean("firstTime", false); }

    public void setFirstTime(boolean value) { prefs.edit().putBoolean("firstTime", value).apply(); }

    /**
     * Removes every key. Afterwards userID reads empty, firstTime reads false and getUserType
     * falls back to "SL" again.
     */
    public void clearPref() {
        prefs.edit().clear().apply();
    }
}
