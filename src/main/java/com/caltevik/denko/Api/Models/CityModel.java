/*
 * One city and its region, as listed by MobGetCities.
 */
package com.caltevik.denko.Api.Models;

public class CityModel {
    public String Region;
    public String City;
}
