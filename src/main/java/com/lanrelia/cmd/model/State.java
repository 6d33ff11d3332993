/*
 * Holds a state as three strings, countryId, stateId and stateName, each stored as given with no
 * checks and null until set.
 */
package com.lanrelia.cmd.model;

public class State {

    private String countryId;
    private String stateId;
    private String stateName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
