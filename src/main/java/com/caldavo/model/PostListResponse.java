/*
 * Adds a post list and a record count to the shared Response status and message; Result starts as
 * an empty list.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostListResponse extends Response implements Serializable {
    private ArrayList<PostListModel> Result = new ArrayList<>();
    private int RecordCount;


    public int getRecordCount() {
        return RecordCount;
    }

    public ArrayList<PostListModel> getResult() {
        return Result;
    }
}
