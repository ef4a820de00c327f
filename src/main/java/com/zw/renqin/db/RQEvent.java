/*
 * Serializable record of one event row, kept together with table and column-name constants.
 * rqEventType and rqmDate start null, unlike the empty-string defaults in the sibling classes, so
 * readers must allow for null.
 */
package com.zw.renqin.db;

import java.io.Serializable;
import java.util.Date;

public class RQEvent implements Serializable {
	
	/**
	 * Table and column names kept as strings; the property fields below do not reference them, so
	 * renaming a field leaves these unchanged.
	 */
	public static final String TABLE_NAME="rq_event";
	public static final String RQEVENT_ID="rqevent_id";
	public static final String RQEVENT_TYPE="rqevent_type";
	public static final String RQEVENT_DATE="rqevent_date";
	public static final String RQUSER_ID="rquser_id";
	private static final long serialVersionUID = -5392928218479186897L;
	
	
	
	private int rqEventId = 0;
	private String rqEventType = null;
	private Date rqmDate = null;
	private boolean selected = false;
	/**
	 * Starts at 0.0 and changes only through setSummoney; this class computes no total itself.
	 */
	private double summoney = 0D;
	private int rquserId=0;
	
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	public double getSummoney() {
		return summoney;
	}
	public void setSummoney(double summoney) {
		this.summoney = summoney;
	}
	public int getRqEventId() {
		return rqEventId;
	}
	public void setRqEventId(int rqEventId) {
		this.rqEventId = rqEventId;
	}
	public String getRqEventType() {
		return rqEventType;
	}
	
	public void setRqEventType(String rqEventType) {
		this.rqEventType = rqEventType;
	}
	public Date getRqmDate() {
		return rqmDate;
	}
	public void setRqmDate(Date rqmDate) {
		this.rqmDate = rqmDate;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
