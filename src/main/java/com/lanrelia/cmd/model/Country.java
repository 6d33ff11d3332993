/*
 * Holds a country's id, name and code as strings, each stored as given and null until set.
 */
package com.lanrelia.cmd.model;

public class Country {

    private String countryId;
    private String countryName;
    private String countryCode;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Named setCountyCode, yet it sets countryCode, the field getCountryCode returns.
     */
    public void setCountyCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
