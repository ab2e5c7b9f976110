/*
 * Groups a list of ChapterFeatureArrayModel entries under a serial string sno in a Serializable
 * holder. The list is kept as passed and returned as is, and headerId stays 0 until setHeaderId is
 * called.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class MainChapterDataModel implements Serializable {
    private ArrayList<ChapterFeatureArrayModel> features;
    private String sno;
    private int headerId;

    public MainChapterDataModel(String sno, ArrayList<ChapterFeatureArrayModel> features) {
      this.features = features;
      this.sno = sno;
    }
    public String getSno() {
        return sno;
    }
    public void setSno(String sno) {
        this.sno = sno;
    }
    public ArrayList<ChapterFeatureArrayModel> getFeatures() {
        return features;
    }
    public int getHeaderId() {
        return headerId;
    }
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }
}
