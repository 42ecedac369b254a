/*
 * Holds the status fields most response models inherit; the two-argument constructor fills
 * ReturnCode and Message and leaves ResponseCode at 0.
 */
package com.caltevik.denko.Api.Models;

public class ApiResponse {
    public int ResponseCode;
    public String ReturnCode;
    public String Message;

    public ApiResponse(String code, String message){
        this.ReturnCode = code;
        this.Message = message;
    }

    public ApiResponse(){

    }
}
