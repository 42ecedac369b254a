/*
 * Wraps one private SharedPreferences file as typed getters and setters for app settings, session
 * data and setup addresses. Each getter supplies a default when its key has never been written,
 * and each setter writes one key with apply(), which updates memory at once and saves to disk in
 * the background. AccountController reads and writes the token, password, auto-login and user info
 * through this class.
 */
package com.caltevik.denko.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    /**
     * Lazily created by getInstance and kept for the process; only the SharedPreferences handle is
     * held, not the Context.
     */
    private static Config mInstance;
    private SharedPreferences mSharedPreferences;

    /**
     * These strings are the keys stored on disk; renaming one makes existing installs read that
     * setting's default instead of the saved value.
     */
    private static final String KEY_TOKEN = "keyToken";
    private static final String KEY_MENU = "appMenu";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_AUTOLOGIN = "autoLogin";
    private static final String KEY_APP_FIRSTUSAGE  = "appFirstUsage";

    private static final String KEY_APP_MAPRANGE = "appMapRange";
    private static final String KEY_APP_PTDECIMAL = "appPtDecimal";
    private static final String KEY_APP_AMTDECIMAL = "appAmtDecimal";
    private static final String KEY_APP_LTDECIMAL = "appLtDecimal";
    private static final String KEY_APP_BGCOLOR = "appBgColor";

    private static final String KEY_APP_BASEURL  = "appbaseurl";
    private static final String KEY_APP_SETUPURL = "appSetupUrl";
    private static final String KEY_APP_TYPE = "appType";

    private static final String KEY_ISUSERCREATE = "keyIsUserCreated";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_LASTPHONENUMBER = "keyLastPhoneNumber";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USERID = "userId";
    private static final String KEY_USERINFO ="userInfo";
    private static final String KEY_IMAGELISTDATA = "imageListData";
    private static final String KEY_MOBVERSION ="mobversion";
    private static final String KEY_PURCHASEACTIVE = "isPurchaseActive";
    private static final String KEY_LASTLOGINDATE = "lastlogindate";

    /**
     * Only the Context from the first call is used; later calls return the same instance whatever
     * Context they pass.
     */
    public static Config getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Config(context);
        }
        return mInstance;
    }

    private Config(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; a different file name would start
        // every install from an empty store.
        mSharedPreferences = context.getSharedPreferences("denko_cfg", Context.MODE_PRIVATE);
    }

    public String getAppMenu() {
        // Most string getters here default to "", so callers test isEmpty() rather than null;
        // currency and the two URLs have non-empty defaults.
        return mSharedPreferences.getString(KEY_MENU, "");
    }

    public void setAppMenu(String appMenu) {
        // apply() returns before the disk write ends, so a reader in the same process sees the new
        // value at once but a crash right after may lose it.
        mSharedPreferences.edit().putString(KEY_MENU, appMenu).apply();
    }

    public String getMobVersion() {
        // Paired with setMobversion; the getter and setter names differ in case but share one key.
        return mSharedPreferences.getString(KEY_MOBVERSION, "");
    }

    public void setMobversion(String mobversion) {
        mSharedPreferences.edit().putString(KEY_MOBVERSION, mobversion).apply();
    }

    public String getImageListData() {
        // Written by setImageList, whose name differs from this getter but uses the same key.
        return mSharedPreferences.getString(KEY_IMAGELISTDATA, "");
    }

    public void setImageList(String imagelist) {
        mSharedPreferences.edit().putString(KEY_IMAGELISTDATA, imagelist).apply();
    }

    public String getPTDecimal() {
        return mSharedPreferences.getString(KEY_APP_PTDECIMAL, "");
    }

    public void setPTDecimal(String ptdec) {
        mSharedPreferences.edit().putString(KEY_APP_PTDECIMAL, ptdec).apply();
    }

    public String getAMTDecimal() {
        return mSharedPreferences.getString(KEY_APP_AMTDECIMAL, "");
    }

    public void setAMTDecimal(String amtdec) {
        mSharedPreferences.edit().putString(KEY_APP_AMTDECIMAL, amtdec).apply();
    }

    public String getLTDecimal() {
        return mSharedPreferences.getString(KEY_APP_LTDECIMAL, "");
    }

    public void setLTDecimal(String ltdec) {
        mSharedPreferences.edit().putString(KEY_APP_LTDECIMAL, ltdec).apply();
    }

    public String getMapRange() {
        return mSharedPreferences.getString(KEY_APP_MAPRANGE, "");
    }

    public void setMapRange(String maprange) {
        mSharedPreferences.edit().putString(KEY_APP_MAPRANGE, maprange).apply();
    }

    public String getBgColor() {
        return mSharedPreferences.getString(KEY_APP_BGCOLOR, "");
    }

    public void setBgColor(String bgcolor) {
        mSharedPreferences.edit().putString(KEY_APP_BGCOLOR, bgcolor).apply();
    }


    public String getAppType() {
        return mSharedPreferences.getString(KEY_APP_TYPE, "");
    }

    public void setAppType(String app_type) {
        mSharedPreferences.edit().putString(KEY_APP_TYPE, app_type).apply();
    }


    public String getBaseUrl() {
        // With nothing saved the built-in address is returned, so setBaseUrl only needs calling to
        // switch servers.
        return mSharedPreferences.getString(KEY_APP_BASEURL, "http://203.0.113.10:8089/api/values/MobSetup/");
    }

    public void setBaseUrl(String baseurl) {
        mSharedPreferences.edit().putString(KEY_APP_BASEURL, baseurl).apply();
    }

    /**
     * The address SplashScreen sends MobSetup to; a run may point it at another server.
     */
    public String getSetupUrl() {
        return mSharedPreferences.getString(KEY_APP_SETUPURL, "https://mobile.fuelapp.example:444/api/values/MobSetup");
    }

    public void setSetupUrl(String setupUrl) {
        mSharedPreferences.edit().putString(KEY_APP_SETUPURL, setupUrl).apply();
    }


    public String getCurrency() {
        // Defaults to "USD" until setCurrency stores another code.
        return mSharedPreferences.getString(KEY_CURRENCY, "USD");
    }

    public void setCurrency(String cur) {
        mSharedPreferences.edit().putString(KEY_CURRENCY, cur).apply();
    }


    public boolean getAutoLogin() {
        // False by default, and AccountController.logout sets it back to false.
        return mSharedPreferences.getBoolean(KEY_AUTOLOGIN, false);
    }

    public void setAutoLogin(boolean autologin) {
        mSharedPreferences.edit().putBoolean(KEY_AUTOLOGIN, autologin).apply();
    }

    public boolean IsPurchaseActive() {
        // False until setPurchaseActive(true) is called.
        return mSharedPreferences.getBoolean(KEY_PURCHASEACTIVE, false);
    }

    public void setPurchaseActive(boolean purchaseActive) {
        mSharedPreferences.edit().putBoolean(KEY_PURCHASEACTIVE, purchaseActive).apply();
    }


    public boolean isAppFirstUsage() {
        // Unlike the other flags this defaults to true, so a fresh install reports first usage
        // until setAppFirstUsage(false) is called.
        return mSharedPreferences.getBoolean(KEY_APP_FIRSTUSAGE, true);
    }

    public void setAppFirstUsage(boolean isAppFirstUsage) {
        mSharedPreferences.edit().putBoolean(KEY_APP_FIRSTUSAGE, isAppFirstUsage).apply();
    }

    public String getToken() {
        // An empty token is what AccountController.isLoggedIn treats as signed out, and logout
        // writes "" here.
        return mSharedPreferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isUserCreated() {
        // False until setUserCreated(true) is stored.
        return mSharedPreferences.getBoolean(KEY_ISUSERCREATE, false);
    }

    public void setUserCreated(boolean isUserCreated) {
        mSharedPreferences.edit().putBoolean(KEY_ISUSERCREATE, isUserCreated).apply();
    }

    public String getUserName() {
        return mSharedPreferences.getString(KEY_USERNAME, "");
    }

    public void setUserName(String userName) { mSharedPreferences.edit().putString(KEY_USERNAME, userName).apply(); }


    public String getLastPhoneHumber() {
        // Reads the same key that setLastPhoneHumber writes; "" when none is saved.
        return mSharedPreferences.getString(KEY_LASTPHONENUMBER, "");
    }

    public void setLastPhoneHumber(String phoneNumber) { mSharedPreferences.edit().putString(KEY_LASTPHONENUMBER, phoneNumber).apply(); }

    public String getPassword() {
        return mSharedPreferences.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        mSharedPreferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    public int getUserId() {
        // 0 is returned when no id has been stored.
        return mSharedPreferences.getInt(KEY_USERID, 0);
    }

    public void setUserId(int userId) {
        mSharedPreferences.edit().putInt(KEY_USERID, userId).apply();
    }

    public String getUserInfo() {
        // Holds the user serialised by AccountController.login; "" until the first login.
        return mSharedPreferences.getString(KEY_USERINFO, "");
    }

    public void setUserInfo(String userInfo) {
        mSharedPreferences.edit().putString(KEY_USERINFO, userInfo).apply();
    }


    /**
     * Stored as a long; 0 is returned before any value is saved.
     */
    public long getLastLoginDate() { return mSharedPreferences.getLong(KEY_LASTLOGINDATE, 0); }

    public void setLastLoginDate(long lastlogindate) {
        mSharedPreferences.edit().putLong(KEY_LASTLOGINDATE, lastlogindate).apply();
    }


}
