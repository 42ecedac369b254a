/*
 * Reply of MobGetReceipt, whose entries sit at receiptlist.Data.
 */
package com.caltevik.denko.Api.Models;

public class ReceiptResponse extends ApiResponse {
    public ReceiptListModel receiptlist;
}
