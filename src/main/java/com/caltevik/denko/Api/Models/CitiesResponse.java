/*
 * Reply of MobGetCities, with the cities listed directly under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class CitiesResponse extends ApiResponse {
    public List<CityModel> Data;
}
