package co.melnoria.components.rest;

import co.melnoria.components.engines.Response;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Common response body: the HTTP status, an application code, a message and optional more info.
 * It is written and read as JSON; the Throwable error of Response stays out of it.
 */
public class ResponseBase implements Response {

    private int status;
    private int code;
    private String message;
    private String moreInfo;

    @JsonIgnore
    private Throwable error;

    public ResponseBase() {
    }

    public static ResponseBase of(int status, int code, String message) {
        ResponseBase responseBase = new ResponseBase();
        responseBase.status = status;
        responseBase.code = code;
        responseBase.message = message;
        return responseBase;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    @JsonIgnore
    @Override
    public Throwable getError() {
        return error;
    }

    @JsonIgnore
    @Override
    public void setError(Throwable error) {
        this.error = error;
    }
}
