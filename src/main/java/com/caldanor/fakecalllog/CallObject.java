/*
 * Mutable record for one call-log entry. Name, number, date, type, duration, id and timestamp are
 * all kept as plain strings exactly as given, with no parsing or checks. A list of strings is kept
 * as dateIndex. Every value is read and replaced through matching getters and setters.
 */
package com.caldanor.fakecalllog;

import java.util.ArrayList;

public class CallObject {
	String logName, logNumber, logdate, logtype, logduration,
			callId;
	String timestamp;
	
	ArrayList<String> dateIndex;


	public CallObject(String logName, String logNumber, String logdate,
			String logtype, String logduration, String callId,
			String timestamp,ArrayList<String> dateIndex) {
		this.logName = logName;
		this.logNumber = logNumber;
		this.logdate = logdate;
		this.logtype = logtype;
		this.logduration = logduration;
		this.callId = callId;
		this.timestamp = timestamp;
		// Only the reference is stored, so later changes the caller makes to the list also show
		// through this object.
		this.dateIndex = dateIndex;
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

	public ArrayList<String> getDateIndex() {
		return dateIndex;
	}

	/**
	 * Replaces the list reference; the old list is not touched.
	 */
	public void setDateIndex(ArrayList<String> dateIndex) {
		this.dateIndex = dateIndex;
	}
	

}
