/*
 * Hands out request ids from one shared atomic counter, 1, 2, 3 and so on, without repeats until
 * int overflow.
 */
package com.caldavo.network;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueNumberUtils {
    private static UniqueNumberUtils INSTANCE = new UniqueNumberUtils();

    private AtomicInteger seq;

    private UniqueNumberUtils() {
        seq = new AtomicInteger(0);
    }

    public int getUniqueId() {
        return seq.incrementAndGet();
    }

    public static UniqueNumberUtils getInstance() {
        return INSTANCE;
    }
}
