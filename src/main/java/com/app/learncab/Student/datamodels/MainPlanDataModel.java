/*
 * Gathers PlanFeatureModel entries under a serial string sno in a Serializable holder. The list is
 * shared by reference with the caller and cannot be replaced afterwards; headerId defaults to 0
 * until setHeaderId runs.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class MainPlanDataModel implements Serializable {
    private ArrayList<PlanFeatureModel> features;
    private String sno;
    private int headerId;

    public MainPlanDataModel(String sno, ArrayList<PlanFeatureModel> features) {
      this.features = features;
      this.sno = sno;
    }
    public String getSno() {
        return sno;
    }
    public void setSno(String sno) {
        this.sno = sno;
    }
    public ArrayList<PlanFeatureModel> getFeatures() {
        return features;
    }
    public int getHeaderId() {
        return headerId;
    }
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }
}
