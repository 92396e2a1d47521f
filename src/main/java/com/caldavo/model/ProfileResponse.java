/*
 * Adds a profile list and a total count to the shared Response fields; the list starts empty and
 * the count at 0.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileResponse extends Response implements Serializable {
    private ArrayList<ProfileModel> Result = new ArrayList<>();
    private int TotalRecords = 0;

    public int getTotalRecords() {
        return TotalRecords;
    }

    public ArrayList<ProfileModel> getResult() {
        return Result;
    }
}
