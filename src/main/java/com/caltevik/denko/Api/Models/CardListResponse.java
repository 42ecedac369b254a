/*
 * Reply of MobGetVehCards, whose cards sit at result.Data.
 */
package com.caltevik.denko.Api.Models;

public class CardListResponse extends ApiResponse {
    public CardListModel result;
}
