/*
 * Holds one postal address as strings: id, address line, city, state, country and pincode, each
 * with a getter and setter. Values are stored as given, with no checks, and any of them may be
 * null until set. Being Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.lanrelia.cmd.model;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Kept as text like every other field; nothing here checks its format.
     */
    private String id;
    private String address;
    private String city;
    private String state;
    private String country;
    private String pincode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
