/*
 * Fields for a transaction query; TrxNumber is an int and defaults to 0.
 */
package com.caltevik.denko.Api.Models;

public class MobTransRequest {
    public int TrxNumber;
    public String Token;
    public String ApplicationType;
}
