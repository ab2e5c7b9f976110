/*
 * Groups a list of LectureFeatureArrayNewModel entries under the serial string sno. The
 * constructor stores the list reference without copying and getFeatures returns it unchanged. Only
 * sno and headerId can change later, and headerId is 0 until set.
 */
package com.app.learncab.Student.datamodels;

import java.util.ArrayList;

public class MainLectureNewPlaylistModel {
    private ArrayList<LectureFeatureArrayNewModel> features;
    private String sno;
    private int headerId;

    public MainLectureNewPlaylistModel(String sno, ArrayList<LectureFeatureArrayNewModel> features) {
      this.features = features;
      this.sno = sno;
    }
    public String getSno() {
        return sno;
    }
    public void setSno(String sno) {
        this.sno = sno;
    }
    public ArrayList<LectureFeatureArrayNewModel> getFeatures() {
        return features;
    }
    public int getHeaderId() {
        return headerId;
    }
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }
}
