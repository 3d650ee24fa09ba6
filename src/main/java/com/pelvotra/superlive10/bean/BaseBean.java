package com.pelvotra.superlive10.bean;

import java.io.Serializable;

/**
 * Response base mapped by Gson: the server's status code and the payload of type T.
 */
public class BaseBean<T> implements Serializable {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
