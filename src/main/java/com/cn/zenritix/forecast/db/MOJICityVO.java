/*
 * Holds one moji_city row as plain strings, filled through its setters by MOJICityDAO.
 */
package com.cn.zenritix.forecast.db;

public class MOJICityVO {

    private String cityID;

    private String cityName;

    /**
     * Copied from the pycityname column.
     */
    private String pyCityName;

    /**
     * Copied from the pyshort column.
     */
    private String pyshort;

    /**
     * Kept as text because it is read with getString from the provinceid column.
     */
    private String provinceID;

    private String alias;

    /**
     * The accessors are final, so a subclass cannot change how these fields are read or written.
     */
    public final String getCityID() {
        return cityID;
    }

    public final void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public final String getCityName() {
        return cityName;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final String getPyCityName() {
        return pyCityName;
    }

    public final void setPyCityName(String pyCityName) {
        this.pyCityName = pyCityName;
    }

    public final String getPyshort() {
        return pyshort;
    }

    public final void setPyshort(String pyshort) {
        this.pyshort = pyshort;
    }

    public final String getProvinceID() {
        return provinceID;
    }

    public final void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

}
