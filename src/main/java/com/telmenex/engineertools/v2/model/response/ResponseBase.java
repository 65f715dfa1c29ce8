/*
 * Gson maps the common code/msg answer onto this class. When code is absent it stays 0, which
 * reads as success, so check msg as well when an answer may be incomplete.
 */
package com.telmenex.engineertools.v2.model.response;

/**
 * The plain {"code": ..., "msg": ...} answer of a request. Code 0 means success.
 */
public class ResponseBase {
    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "ResponseBase{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
