/*
 * Holds an error body's detail text and int status code, each with a getter and setter.
 */
package com.sytetia.flushroom.pos.models;

public class ForbiddenErrorModel {

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    private String detail;
    private int status_code;

}
