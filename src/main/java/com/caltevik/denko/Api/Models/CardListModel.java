/*
 * Wraps the card list that the server nests under the key Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class CardListModel {
    public List<CardModel> Data;
}
