/*
 * Reply of both transaction calls, whose entries sit at result.Data.
 */
package com.caltevik.denko.Api.Models;

public class MobTransResponse extends ApiResponse {
    public MobTransData result;
}
