/*
 * One product's limit; both balances arrive as strings and are never parsed here.
 */
package com.caltevik.denko.Api.Models;

public class CardValidationModel {
    public String Product;
    public String LimitType;
    public String FullBalance;
    public String RestrictedBalance;
}
