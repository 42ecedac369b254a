/*
 * Details of one user, with all eight fields, password included, held as strings.
 */
package com.caltevik.denko.Api.Models;

public class UserModel {
    public String Name;
    public String Surname;
    public String CardNo;
    public String Email;
    public String Password;
    public String CitizenId;
    public String PhoneNumber;
    public String UserName;
}
