/*
 * One pump, identified by its number string, with the products it offers.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class PumpModel {
    public String PumpNumber;
    public List<Products> Products;
}
