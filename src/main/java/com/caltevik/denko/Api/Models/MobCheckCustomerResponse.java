/*
 * Reply of MobCheckCustomer, carrying name details besides the status fields.
 */
package com.caltevik.denko.Api.Models;

public class MobCheckCustomerResponse extends ApiResponse {
    public String Name;
    public String Surname;
    public String CustomerDesc;
    public String NotificationType;
}
