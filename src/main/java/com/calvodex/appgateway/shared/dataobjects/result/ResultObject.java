package com.calvodex.appgateway.shared.dataobjects.result;

/**
 * The result of an operation: its status, a status code, a message (empty until set) and its data.
 * Each setter returns the object so that calls chain.
 */
public class ResultObject<T> {

    private boolean status;

    private int statusCode;

    private String message = "";

    private T resultData;

    public ResultObject(boolean status) {
        this.status = status;
    }

    public ResultObject<T> setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public ResultObject<T> setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public ResultObject<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResultObject<T> setResultData(T resultData) {
        this.resultData = resultData;
        return this;
    }

    public boolean status() {
        return status;
    }

    public String message() {
        return message;
    }

    public T resultData() {
        return resultData;
    }

    public boolean isNullOrEmpty() {
        return resultData == null;
    }
}
