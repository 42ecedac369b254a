/*
 * Reply of MobCardValidation, whose limits sit at cardinfo.Data.
 */
package com.caltevik.denko.Api.Models;

public class CardValidationResponse extends ApiResponse {
    public CardValidationListModel cardinfo;
}
