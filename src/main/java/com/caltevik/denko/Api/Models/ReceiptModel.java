/*
 * One receipt entry. Its field names bind to the JSON keys as spelled, so renaming a field such as
 * StationDescripiton stops that key from decoding.
 */
package com.caltevik.denko.Api.Models;

public class ReceiptModel {
    public int TrxIdent;
    public String TimeStamp;
    public String StationCode;
    public String StationDescripiton;
    public String StationAddress;
    public String Product;
    public double Quantity;
    public double UnitPrice;
    public String FiscalDocument;
    public int PaymentIdent;
}
