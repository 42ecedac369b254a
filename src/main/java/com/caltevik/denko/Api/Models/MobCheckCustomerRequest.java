/*
 * Fields named like MobCheckCustomer's five query parameters, one for one.
 */
package com.caltevik.denko.Api.Models;

public class MobCheckCustomerRequest {
    public String CustomerCode;
    public String PhoneNumber;
    public String CardNumber;
    public String CitizenID;
    public String ApplicationType;
}
