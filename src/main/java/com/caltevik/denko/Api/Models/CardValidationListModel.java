/*
 * Wrapper for the per-product limits found under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class CardValidationListModel {
    public List<CardValidationModel> Data;
}
