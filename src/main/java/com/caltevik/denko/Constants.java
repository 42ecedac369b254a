/*
 * Keys for Intent extras passed between screens: a card number and a customer's name, surname,
 * email and citizen ID.
 */
package com.caltevik.denko;

public final class Constants {

    public static final String INTENT_PARAM_CARD_NO = "cardno";

    public static final String INTENT_PARAM_CUSTOMER_NAME = "customerName";
    public static final String INTENT_PARAM_CUSTOMER_SURNAME = "customerSurName";
    public static final String INTENT_PARAM_CUSTOMER_EMAIL = "customerEmail";
    public static final String INTENT_PARAM_CITIZENID = "citizenId";
}
