/*
 * Carries one traveller's profile: the login identity and balance, the names shown in the drawer
 * header, and the personal, contact, passport and address details that the profile view and editor
 * read and change. Several getters are aliases that return an already held field under another
 * name, so changing that one stored field changes every alias. The four nested classes are
 * non-static inner classes, so each instance needs an enclosing profile (profile.new Address()).
 * Every getter returns the held object itself, so edits made through a returned object change this
 * profile. getEncryptedPassword is the only method that is not a plain accessor; it reads app
 * storage instead of a field.
 */
package com.dalrotia.merci.app.profile;

/**
 * A traveller's profile as sent by the server in the login reply (read with Gson).
 */
public class TravellerProfile {

    private String userName;
    private String membershipNumber;
    private String programCode;
    private String credential;
    /**
     * The balance is kept as a string, not a number, so any comparison or sum of balances needs
     * parsing first. MilesChangeEvent carries its old and new values as strings too.
     */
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
        // Returns the field itself, not a value captured at login, so any later change to
        // membershipNumber shows here as well.
        return membershipNumber;
    }

    // ---- drawer header ----

    private String firstName;
    private String lastName;
    /**
     * The tier's display name is held apart from the tier code in loyaltyTier, so the two can
     * disagree if only one of them is updated.
     */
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

    // ---- profile view and editor (one set of stored fields; a few getters also go by the names the profile view reads) ----

    private String salutation;
    private String dateOfBirth;
    private String email;
    private String emergencyName;
    private String emergencyNationality;
    /**
     * Unlike the passport nationality (a country-name string) and emergencyNationality (a plain
     * string), this field is a full CountryItem with ISO code, name and dial code. Copying a value
     * between them needs a conversion.
     */
    private CountryItem nationality;
    /**
     * These are separate from programCode above. Only ffProgramme has a setter, so editing the
     * programme name leaves ffProgrammeCode as it was.
     */
    private String ffProgramme;
    private String ffProgrammeCode;
    /**
     * This is separate from membershipNumber, so setting it does not change what
     * getFrequentFlyerNumber returns.
     */
    private String ffNumber;
    private String imageKey;
    private boolean modified;
    /**
     * The four detail objects start out null until the reply or the editor supplies them, so check
     * for null before reading their fields.
     */
    private ContactInfo contactInfo;
    private PassportInfo passportInfo;
    private Address address;
    private BillingAddressInfo billingAddress;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    /** The salutation, under the name the profile view reads. */
    public String getTitle() {
        return salutation;
    }

    /**
     * Writes the same field the drawer header reads through getFirstName, so an edit made here
     * shows there on the next read.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** "yyyyMMdd" followed by four characters, e.g. "199003150000". */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Stores the text as given, without checking the pattern.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getEmergencyNationality() {
        return emergencyNationality;
    }

    public void setEmergencyNationality(String emergencyNationality) {
        this.emergencyNationality = emergencyNationality;
    }

    public CountryItem getNationality() {
        return nationality;
    }

    /**
     * CountryItem has no setters, so changing the nationality means passing a new item rather than
     * editing this one.
     */
    public void setNationality(CountryItem nationality) {
        this.nationality = nationality;
    }

    public String getFfProgramme() {
        return ffProgramme;
    }

    public void setFfProgramme(String ffProgramme) {
        this.ffProgramme = ffProgramme;
    }

    public String getFfProgrammeCode() {
        return ffProgrammeCode;
    }

    public String getFfNumber() {
        return ffNumber;
    }

    public void setFfNumber(String ffNumber) {
        this.ffNumber = ffNumber;
    }

    public String getImageKey() {
        return imageKey;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Replaces the whole object; getContactInfo and getContact then both return the new one.
     */
    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    /** The contact details, under the name the profile view reads. */
    public ContactInfo getContact() {
        return contactInfo;
    }

    public PassportInfo getPassportInfo() {
        return passportInfo;
    }

    public void setPassportInfo(PassportInfo passportInfo) {
        this.passportInfo = passportInfo;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public BillingAddressInfo getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddressInfo billingAddress) {
        this.billingAddress = billingAddress;
    }

    /** Phone numbers as typed, e.g. "+44 7700900123"; the countries are ISO codes. */
    public class ContactInfo {
        private String mobileNumber;
        private String phoneNumber;
        private String mobileCountry;
        private String emergencyMobileNumber;
        private String emergencyMobileCountry;
        private String dialCode;
        private String phoneCountry;
        private String emergencyCountry;

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        /**
         * The value is read back through getPhone; there is no getPhoneNumber.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /** The phone number, under the name the profile view reads. */
        public String getPhone() {
            return phoneNumber;
        }

        public String getMobileCountry() {
            return mobileCountry;
        }

        public void setMobileCountry(String mobileCountry) {
            this.mobileCountry = mobileCountry;
        }

        public String getEmergencyMobileNumber() {
            return emergencyMobileNumber;
        }

        public void setEmergencyMobileNumber(String emergencyMobileNumber) {
            this.emergencyMobileNumber = emergencyMobileNumber;
        }

        /** The emergency mobile number, under the name the profile view reads. */
        public String getEmergencyPhone() {
            return emergencyMobileNumber;
        }

        public String getEmergencyMobileCountry() {
            return emergencyMobileCountry;
        }

        public void setEmergencyMobileCountry(String emergencyMobileCountry) {
            this.emergencyMobileCountry = emergencyMobileCountry;
        }

        /**
         * There is no setter, so changing the mobile number or its country leaves this dial code
         * as it was.
         */
        public String getDialCode() {
            return dialCode;
        }

        public void setPhoneCountry(String phoneCountry) {
            this.phoneCountry = phoneCountry;
        }

        public void setEmergencyCountry(String emergencyCountry) {
            this.emergencyCountry = emergencyCountry;
        }
    }

    /** Dates are "yyyyMMdd" followed by four characters; the nationality is a country name. */
    public class PassportInfo {
        private String number;
        /**
         * The dates are held as strings, not Dates, so checking them against today means parsing.
         * By the class's format the first eight characters carry the day, e.g. "203012310000"
         * gives "20301231".
         */
        private String expiryDate;
        private String issueDate;
        private String countryOfIssue;
        private String nationality;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getCountryOfIssue() {
            return countryOfIssue;
        }

        public void setCountryOfIssue(String countryOfIssue) {
            this.countryOfIssue = countryOfIssue;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }
    }

    /** The contact address; the street is its first line. */
    public class Address {
        private String street;
        private String line2;
        private String line3;
        private String line4;
        private String city;
        private String state;
        private String zipCode;
        private String country;
        /**
         * country and countryCode are held apart. setCountry does not update countryCode, so the
         * two can differ after an edit.
         */
        private String countryCode;
        private String contactName;

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getLine1() {
            return street;
        }

        public String getLine2() {
            return line2;
        }

        public String getLine3() {
            return line3;
        }

        public String getLine4() {
            return line4;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getContactName() {
            return contactName;
        }
    }

    /**
     * A billing address with its own fields. sameAsContact is only a flag: nothing here copies the
     * contact Address into these fields when it is true.
     */
    public class BillingAddressInfo {
        private boolean sameAsContact;
        private String addressLine1;
        private String addressLine2;
        private String city;
        private String state;
        private String postcode;
        private String country;

        public boolean isSameAsContact() {
            return sameAsContact;
        }

        public void setSameAsContact(boolean sameAsContact) {
            this.sameAsContact = sameAsContact;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        /**
         * getLine1, getLine2 and getZipCode offer the same method names as Address, reading
         * addressLine1, addressLine2 and postcode.
         */
        public String getLine1() {
            return addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
        }

        public String getLine2() {
            return addressLine2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getZipCode() {
            return postcode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    // ---- main screen ----

    /**
     * The user's encrypted password, as the login screen keeps it (in SecurePreferences, where
     * AppController.decryptUserPassword reads it), null when none is kept.
     */
    public String getEncryptedPassword() {
        // The key is the text of a string resource, so the result follows that resource. Nothing
        // stored on the profile affects it, and each call reads storage afresh through the
        // application singleton, which must already exist.
        com.dalrotia.merci.app.AppController app = com.dalrotia.merci.app.AppController.getInstance();
        return com.dalrotia.merci.app.utilities.SecurePreferences.getInstance(app)
                .getString(app.getString(com.dalrotia.merci.zi.R.string.user_pwd_encrypted), null);
    }
}
