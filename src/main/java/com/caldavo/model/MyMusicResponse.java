/*
 * Wraps a Response around a RecordCount and a Result list of MyMusicModel entries; MyMusicFragment
 * checks only that Result is not empty and ignores RecordCount.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyMusicResponse extends Response implements Serializable {
    public int RecordCount;
    public ArrayList<MyMusicModel> Result=new ArrayList<MyMusicModel>();

    public int getRecordCount() {
        return RecordCount;
    }

    public ArrayList<MyMusicModel> getResult() {
        return Result;
    }
}
