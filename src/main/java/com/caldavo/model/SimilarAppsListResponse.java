/*
 * Adds app entries to the shared Response fields; the public Result list starts empty.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SimilarAppsListResponse extends Response implements Serializable{
    public ArrayList<SimilarAppsListModel> Result=new ArrayList<>();

    public ArrayList<SimilarAppsListModel> getResult() {
        return Result;
    }
}
