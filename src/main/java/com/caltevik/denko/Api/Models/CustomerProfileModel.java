/*
 * Customer profile fields: the dates are strings, and Gender is an Integer so it can be null,
 * matching MobUpdateCustomer.
 */
package com.caltevik.denko.Api.Models;

public class CustomerProfileModel {
    public String StartDate;
    public String Name;
    public String Surname;
    public String CitizenId;
    public String City;
    public String Phone;
    public String BirthDate;
    public String Mail;
    public Integer Gender;
}
