/*
 * One transaction and its lines, plus totals computed on demand by walking TransactionLines;
 * @JsonIgnore stops Jackson from serialising them. TransactionLines must be non-null, or every
 * helper throws NullPointerException. GetTotalAmount, isHasPointPayment and isTopUp treat
 * ProductType 2 lines apart from the rest.
 */
package com.caltevik.denko.Api.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class MobTransDetail {
    public int TrxIdent;
    public String StationCode;
    public String StationDescription;
    public String CardNumber;
    public String TimeStamp;
    public List<MobTransLine> TransactionLines;

    @JsonIgnore
    public double GetPoints() {
        // Sums only positive Points, so lines with 10, -5 and 3 points give 13.
        double totalPoints = 0;
        for(MobTransLine line : TransactionLines)
        {
            if(line.Points > 0)
                totalPoints += line.Points;
        }

        return totalPoints;
    }

    @JsonIgnore
    public double GetTotalAmount() {
        // Skips ProductType 2 lines and non-positive amounts: the lines (type 1, 50), (type 2, 20)
        // and (type 1, -10) give 50.
        double totalAmount = 0;
        for(MobTransLine line : TransactionLines)
        {
            if(line.ProductType != 2 && line.Amount > 0)
                totalAmount += line.Amount;
        }

        return totalAmount;
    }

    @JsonIgnore
    public double GetAllTotalAmount() {
        // Adds every Amount, negatives and ProductType 2 lines included, so the same three lines
        // give 60.
        double totalAmount = 0;
        for(MobTransLine line : TransactionLines)
        {
            totalAmount += line.Amount;
        }

        return totalAmount;
    }

    @JsonIgnore
    public boolean isHasPointPayment()
    {
        // Becomes true if any ProductType 2 line has an Amount of zero or below.
        boolean hasPointLines = false;
        for(MobTransLine line : TransactionLines)
        {
            if(line.ProductType == 2 && line.Amount <= 0)
                hasPointLines = true;
        }

        return hasPointLines;
    }

    @JsonIgnore
    public boolean isTopUp()
    {
        // True only when every line is ProductType 2; an empty list also gives true, because 0
        // equals size 0.
        boolean isOnlyPointLines = false;
        int totalPointLines = 0;
        for(MobTransLine line : TransactionLines)
        {
            if(line.ProductType == 2)
                totalPointLines ++;
        }

        if(totalPointLines == TransactionLines.size())
            isOnlyPointLines = true;

        return isOnlyPointLines;
    }
}
