/*
 * Typed getters and setters over the default SharedPreferences, one key per value. Each setter
 * commits immediately, so the value is stored before the setter returns. Getters fall back to ""
 * (or 0 for enablenoti) when a key was never set. clearPreference empties every key except the
 * school's address.
 */
package com.galbeno.coaching.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The logged-in parent's session, in the default preferences that HomeActivity also writes.
 */
public class SessionManager {

    /**
     * The same key SchoolVerificationActivity writes and SplashActivity and LoginActivity read.
     */
    private static final String APP_URL = "appurl";
    SharedPreferences preferences;
    /**
     * A single editor is reused by every setter; each put is committed on its own.
     */
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
    }

    private void put(String key, String value) {
        // commit writes synchronously rather than in the background, so a read right after a set
        // sees the new value.
        editor.putString(key, value).commit();
    }

    public String getfirebaseidfornoti() {
        return preferences.getString("firebaseid", "");
    }

    public void setparentid(String parentid) {
        put("parentid", parentid);
    }

    public String getparentid() {
        return preferences.getString("parentid", "");
    }

    public void setparentname(String parentname) {
        put("parentname", parentname);
    }

    public String getparentname() {
        return preferences.getString("parentname", "");
    }

    public void setparentmobileno(String parentmobileno) {
        put("parentmobileno", parentmobileno);
    }

    public String getparentmobileno() {
        return preferences.getString("parentmobileno", "");
    }

    public void setSchoolName(String schoolName) {
        put("schoolname", schoolName);
    }

    public String getSchoolName() {
        return preferences.getString("schoolname", "");
    }

    public void settEnableNoti(int enableNoti) {
        editor.putInt("enablenoti", enableNoti).commit();
    }

    public int getEnableNoti() {
        // Falls back to 0 when notifications were never set.
        return preferences.getInt("enablenoti", 0);
    }

    public void setselectedchildid(String childid) {
        put("selectedchildid", childid);
    }

    public String getselectedchildid() {
        return preferences.getString("selectedchildid", "");
    }

    public void setselectedchildname(String childname) {
        put("selectedchildname", childname);
    }

    public void setselectedchildimage(String childimage) {
        put("selectedchildimage", childimage);
    }

    public void setStandardId(String standardId) {
        put("standardid", standardId);
    }

    public void setSectionId(String sectionId) {
        put("sectionid", sectionId);
    }

    public void setAssignmentDate(String assignmentDate) {
        put("assignmentdate", assignmentDate);
    }

    public String getAssignmentDate() {
        return preferences.getString("assignmentdate", "");
    }

    /**
     * Ends the session. The school's address stays, so the next start goes to login, not to
     * school verification.
     */
    public void clearPreference() {
        // The address is read before clearing because clear removes it too. An editor applies
        // clear before its puts on commit, so appurl is written back and survives.
        String appUrl = preferences.getString(APP_URL, "");
        editor.clear().putString(APP_URL, appUrl).commit();
    }
}
