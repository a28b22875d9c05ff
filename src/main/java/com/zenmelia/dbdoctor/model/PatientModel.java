/*
 * Pairs an unread count with a list of PatientListModel entries. The list reference is stored and
 * returned as given, so edits through either side change the model, and the list is null until
 * set.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientModel implements Serializable{
    private int unReadCount;
    private ArrayList<PatientListModel> resultList;

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setResultList(ArrayList<PatientListModel> resultList) {
        this.resultList = resultList;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public ArrayList<PatientListModel> getResultList() {
        return resultList;
    }
}
