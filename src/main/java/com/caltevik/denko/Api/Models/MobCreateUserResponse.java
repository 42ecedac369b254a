/*
 * Reply of MobCreateUser; it adds no fields, so only the inherited status fields decode.
 */
package com.caltevik.denko.Api.Models;

public class MobCreateUserResponse extends ApiResponse {
}
