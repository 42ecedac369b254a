/*
 * One fuel's full and discounted prices, both kept as strings.
 */
package com.caltevik.denko.Api.Models;

public class FuelPriceModel {
    public String Description;
    public String FuelCode;
    public String FullPrice;
    public String DiscountedPrice;
}
