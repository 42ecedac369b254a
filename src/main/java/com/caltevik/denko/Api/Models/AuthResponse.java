/*
 * ApiResponse plus the AuthorizationId returned by MobAuthorization.
 */
package com.caltevik.denko.Api.Models;

public class AuthResponse extends ApiResponse {
    public String AuthorizationId;
}
