// A plain stand-in for the Facebook Graph API response (written from this app's callers).
package com.facebook;

public class GraphResponse {

    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{GraphResponse error: " + error + "}";
    }
}
