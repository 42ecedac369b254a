/*
 * Wrapper for the fuel price entries found under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class FuelPriceListModel {
    public List<FuelPriceModel> Data;
}
