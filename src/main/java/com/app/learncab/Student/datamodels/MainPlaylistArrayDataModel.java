/*
 * Holds one playlist feature row as five Strings plus an int headerId in a mutable, Serializable
 * bean whose setters each replace one field. headerId starts at 0 and is set only through
 * setHeaderId.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

public class MainPlaylistArrayDataModel implements Serializable {
    private String featureType;
    private String serialNumber;
    private String featureTitle;
    private String featurePlaylistTitle;
    private String featureSource;
    private int headerId;

    /**
     * Parameter order is featurePlaylistTitle, featureType, featureTitle, featureSource,
     * serialNumber, which differs from field order. serialNumber comes last here though it is
     * declared second, and since all five are Strings, a misordered call still compiles.
     */
    public MainPlaylistArrayDataModel( String featurePlaylistTitle, String featureType, String featureTitle, String featureSource, String serialNumber) {
        this.featurePlaylistTitle = featurePlaylistTitle;
        this.featureType = featureType;
        this.serialNumber = serialNumber;
        this.featureTitle = featureTitle;
        this.featureSource = featureSource;
    }



    public String getFeaturePlaylistTitle() {
        return featurePlaylistTitle;
    }

    public void setFeaturePlaylistTitle(String featurePlaylistTitle) {
        this.featurePlaylistTitle = featurePlaylistTitle;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    /**
     * serialNumber is a String, so sorting by it compares text, for example "10" before "9".
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureSource() {
        return featureSource;
    }

    public void setFeatureSource(String featureSource) {
        this.featureSource = featureSource;
    }
}
