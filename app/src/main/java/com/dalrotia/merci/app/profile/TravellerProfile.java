package com.dalrotia.merci.app.profile;

/**
 * A traveller's profile as sent by the server in the login reply (read with Gson).
 */
public class TravellerProfile {

    private String userName;
    private String membershipNumber;
    private String programCode;
    private String credential;
    private String miles;
    private String loyaltyTier;
    private String reference;

    public String getUserName() {
        return userName;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public String getProgramCode() {
        return programCode;
    }

    /** The server-issued credential that authorises frequent-flyer requests. */
    public String getCredential() {
        return credential;
    }

    public String getMiles() {
        return miles;
    }

    public String getLoyaltyTier() {
        return loyaltyTier;
    }

    public String getReference() {
        return reference;
    }

    // ---- push token ----

    /** The frequent-flyer number is the membership number. */
    public String getFrequentFlyerNumber() {
        return membershipNumber;
    }

    // ---- drawer header ----

    private String firstName;
    private String lastName;
    private String tierName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The airline of the frequent-flyer programme: the programme code. */
    public String getFrequentFlyerAirline() {
        return programCode;
    }

    /** The tier's code is the loyalty tier. */
    public String getTierCode() {
        return loyaltyTier;
    }

    public String getTierName() {
        return tierName;
    }
}
