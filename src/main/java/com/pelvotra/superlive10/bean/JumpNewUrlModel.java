/*
 * Carries a URL together with an integer page type, both set through the constructor.
 */
package com.pelvotra.superlive10.bean;

public class JumpNewUrlModel{
    public String url;
    public int pageType;
    public JumpNewUrlModel(String url,int pageType) {
        this.url = url;
        this.pageType = pageType;
    }


}
