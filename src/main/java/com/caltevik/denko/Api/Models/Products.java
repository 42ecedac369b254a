/*
 * One product a pump offers, with a Color string.
 */
package com.caltevik.denko.Api.Models;

public class Products {
    public String Product;
    public String Color;
}
