/*
 * Serializable holder for one usage record. It travels as an Intent extra to LogService, which
 * writes its toString as one line. It has setters but no getters, so toString is the only way its
 * values leave the object, and any field added here must also be added there to be recorded.
 */
package com.caldenex.drug.log;

import java.io.Serializable;

/**
 * One usage record: the screen's operation and action with the time and device facts.
 */
public class LogEntiy implements Serializable {

    /**
     * A fixed id keeps serialization into the Intent extra independent of the computed default.
     */
    private static final long serialVersionUID = 1L;

    private String handletime;
    private String logdata;
    private String logtime;
    private String action;
    private String cid;
    private String operation;
    private String model;
    private String os;
    private String ip;
    private String vid;

    public void setHandletime(String handletime) {
        this.handletime = handletime;
    }

    public void setLogdata(String logdata) {
        this.logdata = logdata;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Null fields print as "null". The record stays on one line as long as no field contains a
        // line break, for example "LogEntiy [handletime=3500, logdata=..., ...]".
        return "LogEntiy [handletime=" + handletime + ", logdata=" + logdata + ", logtime=" + logtime
                + ", action=" + action + ", cid=" + cid + ", operation=" + operation + ", model=" + model
                + ", os=" + os + ", ip=" + ip + ", vid=" + vid + "]";
    }
}
