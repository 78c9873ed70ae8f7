/*
 * Holds a district name and zip code as plain strings, set through the two-argument constructor or
 * the setters. Both are null after the no-argument constructor.
 */
package com.tormelin.wheel.model;

public class DistrictModel {
    private String name;
    private String zipcode;

    public DistrictModel() {
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        // Fields that are null print as null.
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }
}
