package com.dalrotia.merci.app.profile;

/**
 * A country of the country list: ISO code, name and telephone dial code (e.g. "GB",
 * "United Kingdom", "44"). Stored in a profile as its nationality.
 */
public class CountryItem {

    /** Which of the country's values a lookup matches. */
    public enum LookupKind { COUNTRY_CODE, COUNTRY_NAME, NUMBER_CODE }

    private String isoCode;
    private String name;
    private String dialCode;

    public CountryItem() {
    }

    public CountryItem(String isoCode, String name, String dialCode) {
        this.isoCode = isoCode;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }
}
