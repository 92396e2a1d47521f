/*
 * Wraps a Response around a RecordCount and a Result list of CommentModel entries; the list starts
 * empty, and RecordCount is stored on its own, separate from the list size.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentResponse extends Response implements Serializable {

    private int RecordCount;
    private ArrayList<CommentModel> Result = new ArrayList<CommentModel>();

    
    public int getRecordCount() {
        return RecordCount;
    }

    public ArrayList<CommentModel> getResult() {
        return Result;
    }
}
