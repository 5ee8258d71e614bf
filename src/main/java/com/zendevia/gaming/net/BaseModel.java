/*
 * Generic envelope for one server reply: a success flag, message fields and a result whose type T
 * is chosen by the caller. result has no setter, so only reflection fills it. success can also be
 * forced from code through setTaskSuccess or setTaskFail, and the request code can be attached
 * with its setter.
 */
package com.zendevia.gaming.net;

/**
 * 服务器返回的统一结构：{"success":true,"msgtype":"1","msg":"...","error":"...","result":{...}}
 */
public class BaseModel<T> {
    private String request_code;
    private boolean success;
    private String msgtype;
    private String msg;
    private String error;
    private T result;
    private String response;

    public String getRequest_code() {
        return request_code;
    }

    public void setRequest_code(String request_code) {
        this.request_code = request_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setTaskSuccess() {
        this.success = true;
    }

    public void setTaskFail() {
        this.success = false;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
