/*
 * Generic wrapper for one object reply; T is erased at runtime, so the concrete type of obj must
 * be supplied to whatever fills it, and code stays 0 when absent.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * An object reply of the backend: code (0 ok), msg and obj.
 */
public class RespObjectData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private T obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
