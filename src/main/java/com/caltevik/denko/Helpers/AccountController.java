/*
 * Keeps the user's session in Config: login saves the user as a string from Utils.jsonToString,
 * getUser parses it back or returns null when none is saved, logout clears token, password and
 * auto-login, and isLoggedIn needs both saved user info and a non-empty token.
 */
package com.caltevik.denko.Helpers;

import android.content.Context;
import android.text.TextUtils;

import com.caltevik.denko.Api.Models.UserModel;

public class AccountController {

    private static AccountController mInstance;
    private Config config;

    private AccountController(Context context) {
        config = Config.getInstance(context);
    }

    public static AccountController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountController(context);
        }
        return mInstance;
    }

    public void login(UserModel user) {

        String s = Utils.jsonToString(user);

        config.setUserInfo(s);

    }

    /**
     * User info stays stored, so after logout getUser still returns the last user while isLoggedIn
     * is false.
     */
    public void logout() {

        config.setToken("");
        config.setPassword("");
        config.setAutoLogin(false);

    }


    public UserModel getUser(){

        String s = config.getUserInfo();
        UserModel user = null;

        if(!s.isEmpty()){
            user = Utils.jsonStringToObject(s,UserModel.class);
        }
        return user;
    }


    public boolean isLoggedIn(){

        String userInfo = config.getUserInfo();
        String token = config.getToken();

        if(userInfo.isEmpty())
            return false;

        if (TextUtils.isEmpty(token))
            return false;

        return  true;

    }


}
