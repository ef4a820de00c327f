/*
 * Serializable record for one row with table and column-name constants, holding an amount, a date,
 * goods text, an event id, an owner id and copied contact details. It only holds values: nothing
 * here reads the constants, checks amounts or keeps linkmanname and linkmanphone in step with
 * linkmanId.
 */
package com.zw.renqin.db;

import java.io.Serializable;
import java.util.Date;

public class RQManager implements Serializable {
	
	public static final String TABLE_NAME="rq_manager";
	public static final String RQMANAGER_ID="rqmanager_id";
	public static final String RQMANAGER_NAME="rqmanager_name";
	public static final String RQMANAGER_MONEY="rqmanager_money";
	public static final String RQMANAGER_DATE="rqmanager_date";
	public static final String RQMANAGER_GOODS="rqmanager_goods";
	public static final String RQEVENT_ID="rqevent_id";
	public static final String RQUSER_ID="rquser_id";
	private static final long serialVersionUID = -2385974697192977011L;
	private int rqmId = 0;
	/**
	 * Typed as int here, while RQEvent keeps its type as a String; the class does not translate
	 * between them.
	 */
	private int rqmType = 0;
	/**
	 * Starts null rather than empty, so callers that concatenate or compare it must handle null.
	 */
	private String rqmName = null;
	/**
	 * A double that starts at 0.0; RQOut stores its amount as a float, so a value copied from here
	 * into RQOut can lose precision.
	 */
	private double rqmMoney = 0D;
	private Date rqmDate = null;
	/**
	 * Defaults to 0; nothing in this class checks that it matches an RQEvent.
	 */
	private int rqeventId = 0;
	private boolean selected = false;
	private String goods="";
	private int rquserId=0;
	private int linkmanId=0;
	private String linkmanname="";
	private String linkmanphone="";
	
	
	
	public String getLinkmanname() {
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}

	public String getLinkmanphone() {
		return linkmanphone;
	}

	public void setLinkmanphone(String linkmanphone) {
		this.linkmanphone = linkmanphone;
	}

	public int getLinkmanId() {
		return linkmanId;
	}

	public void setLinkmanId(int linkmanId) {
		this.linkmanId = linkmanId;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public int getRqeventId() {
		return rqeventId;
	}

	public void setRqeventId(int rqeventId) {
		this.rqeventId = rqeventId;
	}

	public int getRqmId() {
		return rqmId;
	}
	
	public void setRqmId(int rqmId) {
		this.rqmId = rqmId;
	}
	
	public int getRqmType() {
		return rqmType;
	}
	
	public void setRqmType(int rqmType) {
		this.rqmType = rqmType;
	}
	
	public String getRqmName() {
		return rqmName;
	}
	
	public void setRqmName(String rqmName) {
		this.rqmName = rqmName;
	}
	
	public double getRqmMoney() {
		return rqmMoney;
	}
	
	public void setRqmMoney(double rqmMoney) {
		this.rqmMoney = rqmMoney;
	}
	
	public Date getRqmDate() {
		return rqmDate;
	}
	
	public void setRqmDate(Date rqmDate) {
		this.rqmDate = rqmDate;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public int getRquserId() {
		return rquserId;
	}

	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}

}
