/*
 * Reply of MobLogin, carrying a Token string besides the status fields.
 */
package com.caltevik.denko.Api.Models;

public class LoginResponse extends ApiResponse {
    public String Token;
}
