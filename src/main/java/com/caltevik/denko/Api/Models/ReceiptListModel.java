/*
 * Wrapper for the receipt entries found under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class ReceiptListModel {
    public List<ReceiptModel> Data;
}
