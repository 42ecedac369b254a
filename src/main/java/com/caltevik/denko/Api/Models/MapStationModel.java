/*
 * One station. The coordinates are boxed Doubles, so a missing value decodes as null. The field
 * Longtitude must keep that spelling to stay bound to its JSON key.
 */
package com.caltevik.denko.Api.Models;

public class MapStationModel {
    public String StationCode;
    public String StationDescription;
    public String Phone;
    public String City;
    public String District;
    public String Zip;
    public String Address;
    public Double Latitude;
    public Double Longtitude;
}
