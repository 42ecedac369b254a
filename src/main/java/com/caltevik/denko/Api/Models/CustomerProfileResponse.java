/*
 * Reply of MobGetCustomer, with profiles listed directly under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class CustomerProfileResponse extends ApiResponse {
    public List<CustomerProfileModel> Data;
}
