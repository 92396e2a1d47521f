/*
 * Stand-in for the Facebook SDK's Sharer: only the Result type that a share callback is typed with.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private Result() {
        }
    }
}
