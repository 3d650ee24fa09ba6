package com.pelvotra.superlive10.impl;

/**
 * Reports either a thrown exception or an HTTP error code with its message.
 */
public interface ThrowableCallback {
    void onException(Throwable e);

    void onHttpException(int code, String msg);
}
