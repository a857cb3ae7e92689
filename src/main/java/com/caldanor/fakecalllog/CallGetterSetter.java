/*
 * Holds one call-log entry as nine strings, filled by the constructor and changeable through
 * per-field setters; nothing is parsed, checked or converted, so dates, durations and timestamps
 * stay in whatever text form callers supply.
 */
package com.caldanor.fakecalllog;

public class CallGetterSetter {


    /**
     * These fields have package access, so code in this package can read or overwrite them
     * directly without going through the setters.
     */
    String logName;
    String logNumber;
    String logdate;
    String callId;
    String timestamp;
    String valshow;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. Callers
     * must follow this order, where logtype and logduration come between logdate and
     * callId. Values, including null, are stored as given.
     */
    public CallGetterSetter(String logName, String logNumber, String logdate, String logtype, String logduration, String callId, String timestamp, String simnumber, String valshow) {
        this.logName = logName;
        this.logNumber = logNumber;
        this.logdate = logdate;
        this.logtype = logtype;
        this.logduration = logduration;
        this.callId = callId;
        this.timestamp = timestamp;
        this.simnumber = simnumber;
        this.valshow=valshow;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getLogNumber() {
        return logNumber;
    }

    public void setLogNumber(String logNumber) {
        this.logNumber = logNumber;
    }

    public String getLogdate() {
        return logdate;
    }

    public void setLogdate(String logdate) {
        this.logdate = logdate;
    }

    /**
     * Returns whatever was last stored, null included, since neither the constructor nor
     * setLogtype checks values.
     */
    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public String getLogduration() {
        return logduration;
    }

    public void setLogduration(String logduration) {
        this.logduration = logduration;
    }

    /**
     * These are declared after the accessors but are still instance fields set by the constructor;
     * their position in the class does not affect which constructor parameter lands where.
     */
    String logtype;
    String logduration;
    String simnumber;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSimnumber() {
        return simnumber;
    }

    public void setSimnumber(String simnumber) {
        this.simnumber = simnumber;
    }

    public String getValshow() {
        return valshow;
    }

    /**
     * Like every setter here, this replaces the stored value without any check.
     */
    public void setValshow(String valshow) {
        this.valshow = valshow;
    }

}
