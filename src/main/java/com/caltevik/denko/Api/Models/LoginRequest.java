/*
 * Login fields named like MobLogin's query parameters, one for one.
 */
package com.caltevik.denko.Api.Models;

public class LoginRequest {
    public String CustomerCode;
    public String PhoneNumber;
    public String UserName;
    public String Password;
    public String ApplicationType;
}
