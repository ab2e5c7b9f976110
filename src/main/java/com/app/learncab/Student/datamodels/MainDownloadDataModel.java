/*
 * Bundles DownloadFeatureModel entries under the serial string sno as one Serializable unit. The
 * feature list is stored and returned by reference with no setter of its own, and headerId reads 0
 * until setHeaderId assigns it.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class MainDownloadDataModel implements Serializable {
    private ArrayList<DownloadFeatureModel> features;
    private String sno;
    private int headerId;

    public MainDownloadDataModel(String sno, ArrayList<DownloadFeatureModel> features) {
      this.features = features;
      this.sno = sno;
    }
    public String getSno() {
        return sno;
    }
    public void setSno(String sno) {
        this.sno = sno;
    }
    public ArrayList<DownloadFeatureModel> getFeatures() {
        return features;
    }
    public int getHeaderId() {
        return headerId;
    }
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }
}
