/*
 * Wraps an ApiResponse in a Throwable for error paths; getMessage returns the response's Message
 * field.
 */
package com.caltevik.denko.Api.Models;

public class ApiException extends Throwable {
    ApiResponse response;

    public ApiException(ApiResponse response){
        this.response = response;
    }

    public ApiResponse getResponse(){
        return this.response;
    }

    @Override
    public String getMessage() {
        return response.Message;
    }
}
