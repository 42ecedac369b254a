/*
 * One transaction line; the MobTransDetail totals single out lines with ProductType 2.
 */
package com.caltevik.denko.Api.Models;

public class MobTransLine {
    public String Product;
    public int ProductType;
    public double Quantity;
    public double UnitPrice;
    public double Amount;
    public double Discount;
    public double Points;
}
