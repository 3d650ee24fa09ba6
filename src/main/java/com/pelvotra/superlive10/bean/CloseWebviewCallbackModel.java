/*
 * Pairs a function name with a URL in one value object filled through the constructor.
 */
package com.pelvotra.superlive10.bean;

public class CloseWebviewCallbackModel {
    public String funcName;
    public String url;

    public CloseWebviewCallbackModel(String funcName, String url) {
        this.funcName = funcName;
        this.url = url;
    }
}
