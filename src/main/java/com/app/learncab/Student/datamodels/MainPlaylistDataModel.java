/*
 * Groups MainPlaylistArrayDataModel rows under a serial string sno as one Serializable unit. The
 * feature list is stored and returned by reference with no setter, and headerId is 0 until
 * setHeaderId is called.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class MainPlaylistDataModel implements Serializable {
    private ArrayList<MainPlaylistArrayDataModel> features;
    private String sno;
    private int headerId;

    public MainPlaylistDataModel(String sno, ArrayList<MainPlaylistArrayDataModel> features) {
      this.features = features;
      this.sno = sno;
    }
    public String getSno() {
        return sno;
    }
    public void setSno(String sno) {
        this.sno = sno;
    }
    public ArrayList<MainPlaylistArrayDataModel> getFeatures() {
        return features;
    }
    public int getHeaderId() {
        return headerId;
    }
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }
}
