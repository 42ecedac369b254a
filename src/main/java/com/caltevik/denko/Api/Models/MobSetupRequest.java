/*
 * Setup fields for a device; FirstUsage is a primitive boolean and stays false unless set.
 */
package com.caltevik.denko.Api.Models;

public class MobSetupRequest {
    public String DeviceId;
    public String OS;
    public String ApplicationCode;
    public boolean FirstUsage;
}
