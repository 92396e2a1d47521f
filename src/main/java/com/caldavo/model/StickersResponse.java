/*
 * Adds a sticker list to the shared Response status and message; Result starts as an empty list.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickersResponse extends Response implements Serializable {

    private ArrayList<StickersModel> Result=new ArrayList<>();

    public ArrayList<StickersModel> getResult() {
        return Result;
    }

}
