/*
 * Holds a city name and its list of DistrictModel districts. The no-argument constructor leaves
 * both null until the setters run. The list that is passed in is stored itself, not copied.
 */
package com.tormelin.wheel.model;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public CityModel() {
    }

    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districtList + "]";
    }
}
