/*
 * Wraps a Response around a Result list of CommentModel entries; the list starts empty rather than
 * null.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentPostResponse extends Response implements Serializable {

    private ArrayList<CommentModel> Result = new ArrayList<CommentModel>();


    public ArrayList<CommentModel> getResult() {
        return Result;
    }
}
