package com.dalrotia.merci.app.profile;

/**
 * One predefined fare card (fare family) as configured in fareCards.json.
 */
public class FareCard {

    private String code;
    private String name;
    private String backgroundColor;
    private String textColor;
}
