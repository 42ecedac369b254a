/*
 * Reply of MobFuelPrices, whose prices sit at FuelPrices.Data.
 */
package com.caltevik.denko.Api.Models;

public class FuelPriceListResponse extends ApiResponse {
    public FuelPriceListModel FuelPrices;
}
