package com.lanrelia.cmd.network;

/**
 * The outcome of one request: its event number, whether the server accepted it, the server's
 * message (on success too), the parsed data and the object the caller handed to postData.
 */
public class ServiceResponse {

    private int event;
    private boolean success;
    private String errorMessage;
    private Object response;
    private Object requestObj;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getRequestObj() {
        return requestObj;
    }

    public void setRequestObj(Object requestObj) {
        this.requestObj = requestObj;
    }
}
