/*
 * Holds the signed-in user's details and session token in one lazily created process-wide
 * instance. IsTokenExpired counts whole hours since the date passed to SetTokenDate and treats
 * twelve or more as expired. SetTokenDate must therefore be called before IsTokenExpired. toString
 * shows only the user name.
 */
package com.caltevik.denko.Models;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

    private String userName;
    /**
     * Default values kept until setCustomerCode or setPhoneNumber replaces them.
     */
    private String CustomerCode = "3001";
    private String PhoneNumber = "11112222";
    private String Token;
    private String Password;
    private String DriverCode;
    private String Name;
    private String SurName;
    /**
     * Set only through SetTokenDate and null until then.
     */
    private Date TokenDate;

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static User userinstance;

    private User() {

    }

    public static User getInstance() {
        if (userinstance == null)
            userinstance = new User();
        return userinstance;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerCode() {
        return this.CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getPhoneNumber() {
        return this.PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }


    public String getDriverCode() {
        return DriverCode;
    }

    public void setDriverCode(String driverCode) {
        DriverCode = driverCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSurName() {
        return SurName;
    }

    public void setSurName(String surName) {
        SurName = surName;
    }

    public void SaveData() {

    }

    public void SetTokenDate(Date tokenDate) {
        this.TokenDate = tokenDate;
    }

    /**
     * Throws NullPointerException if SetTokenDate has never been called, because TokenDate is
     * still null.
     */
    public boolean IsTokenExpired() {
        long diff = new Date().getTime() - this.TokenDate.getTime();
        // Integer division truncates: 11 h 59 min gives 11, which is not expired, while exactly 12
        // h gives 12, which is.
        long hours = diff / (60 * 60 * 1000);
        if (hours >= 12)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("User [userName=");
        builder.append(getUserName());
        builder.append("]");
        return builder.toString();
    }

}
