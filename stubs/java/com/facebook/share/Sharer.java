// A plain stand-in for the Facebook SDK sharer (written from this app's callers, which only name the result type).
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
