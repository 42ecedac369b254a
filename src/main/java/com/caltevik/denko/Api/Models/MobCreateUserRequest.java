/*
 * Fields named like MobCreateUser's six query parameters, one for one, Email included.
 */
package com.caltevik.denko.Api.Models;

public class MobCreateUserRequest {
    public String CustomerCode;
    public String PhoneNumber;
    public String UserName;
    public String Password;
    public String Email;
    public String ApplicationType;
}
