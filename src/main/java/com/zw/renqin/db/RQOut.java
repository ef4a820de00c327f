/*
 * Serializable record for one row with table and column-name constants, a contact link id, a
 * selection flag, goods text, an owner id and a phone. The amount is a float while summoney is a
 * double, and no arithmetic links them; each is set on its own.
 */
package com.zw.renqin.db;

import java.io.Serializable;
import java.util.Date;

public class RQOut implements Serializable {
	
	public static final String TABLE_NAME="rq_out";
	public static final String RQOUT_ID="rqout_id";
	public static final String RQOUT_TYPE="rqout_type";
	public static final String RQOUT_NAME="rqout_name";
	public static final String RQOUT_MONEY="rqout_money";
	public static final String RQOUT_DATE="rqout_date";
	public static final String RQOUT_GOODS="rqout_goods";
	public static final String RQUSER_ID="rquser_id";
	private static final long serialVersionUID = -5392928218479186897L;
	private int rqOutId = 0;
	private String rqOutType = "";
	private String rqOutName = "";
	/**
	 * Spelled rqlinkmainId, and the accessors keep that spelling; none of the column constants
	 * above names this field.
	 */
	private int rqlinkmainId=0;
	/**
	 * Float amount, so values past about seven significant digits are rounded: 12345678.9f is
	 * stored as 12345679.0.
	 */
	private float rqOutMoney = 0F;
	/**
	 * Starts null, and the setter stores the caller's Date object itself, so changing that object
	 * afterwards changes this record.
	 */
	private Date rqOutDate = null;
	private boolean selected = false;
	private double summoney = 0D;
	private String goods="";
	private int rquserId=0;
	private String linkmanphone="";
	
	public String getLinkmanphone() {
		return linkmanphone;
	}
	
	public void setLinkmanphone(String linkmanphone) {
		this.linkmanphone = linkmanphone;
	}
	
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	public int getRqOutId() {
		return rqOutId;
	}
	public void setRqOutId(int rqOutId) {
		this.rqOutId = rqOutId;
	}
	public String getRqOutType() {
		return rqOutType;
	}
	public void setRqOutType(String rqOutType) {
		this.rqOutType = rqOutType;
	}
	public String getRqOutName() {
		return rqOutName;
	}
	public void setRqOutName(String rqOutName) {
		this.rqOutName = rqOutName;
	}
	public float getRqOutMoney() {
		return rqOutMoney;
	}
	public void setRqOutMoney(float rqOutMoney) {
		this.rqOutMoney = rqOutMoney;
	}
	public Date getRqOutDate() {
		return rqOutDate;
	}
	public void setRqOutDate(Date rqOutDate) {
		this.rqOutDate = rqOutDate;
	}
	public double getSummoney() {
		return summoney;
	}
	public void setSummoney(double summoney) {
		this.summoney = summoney;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getRqlinkmainId() {
		return rqlinkmainId;
	}

	public void setRqlinkmainId(int rqlinkmainId) {
		this.rqlinkmainId = rqlinkmainId;
	}

}
