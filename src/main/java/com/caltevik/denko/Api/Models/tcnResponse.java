/*
 * Reply of MobTNC holding the terms text; it lacks ApiResponse's status fields.
 */
package com.caltevik.denko.Api.Models;

public class tcnResponse {
    public String TermsConditions;
}
