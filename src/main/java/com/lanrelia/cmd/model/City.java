/*
 * Holds a city as three strings, its id, name and cityStateId, each stored as given with no checks
 * and null until set.
 */
package com.lanrelia.cmd.model;

public class City {

    private String cityId;
    private String cityName;
    private String cityStateId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityStateId() {
        return cityStateId;
    }

    public void setCityStateId(String cityStateId) {
        this.cityStateId = cityStateId;
    }
}
