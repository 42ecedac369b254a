/*
 * One vehicle card, decoded by Jackson from public fields whose names match the JSON keys. Note
 * that HasPin is a string, not a boolean.
 */
package com.caltevik.denko.Api.Models;

public class CardModel {
    public double BalanceAmount;
    public String CardNumber;
    public String CardType;
    public String CardStatu;
    public String VehicleStatu;
    public String Department;
    public int DepId;
    public String Plate;
    public String HasPin;
    public String RuleSet;
    public String Model;
    public String Brand;
    public int Behavior;
    public double LoyaltyPoint;
}
