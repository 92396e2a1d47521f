package com.caldavo.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class Response implements Serializable {
    private int Status;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        try {
            // getBytes() encodes with the platform default charset, and the bytes are then decoded
            // as UTF-8. The result is stored back into Message, so each call converts the previous
            // result again. A response without a message keeps it null.
            if (Message != null)
                Message = new String(Message.getBytes(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Message;
    }
}
