// A plain stand-in for the Facebook SDK error (written from this app's callers).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
