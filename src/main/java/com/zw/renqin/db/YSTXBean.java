/*
 * Holds one YSTX record as a serializable JavaBean with the same shape as the SMS record plus a
 * synchronizeId field. Each private field has a getter and a setter that store or return the value
 * unchanged, with no checks. Strings start empty, ints at 0 and Dates at null. Some fields are
 * declared after their accessors, which Java allows.
 */
package com.zw.renqin.db;

import java.io.Serializable;

public class YSTXBean implements Serializable {

	/**
	 * This number has the same value as SMSBean's; serialization matches it per class, so only
	 * changing it here affects YSTXBean, making earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5326854239477600364L; 
	
	private int ystxId = 0;
	private String content = "";
	private int sendman = 0;
	private int receiveman = 0;
	/**
	 * Both Date fields start as null, while every String field starts as "", so callers must
	 * null-check only the dates.
	 */
	private java.util.Date sendtime = null;
	private java.util.Date timingtime = null;
	private int rquserId = 0;
	
	private String phones = "";
	private String subject = "";
	
	/**
	 * formatDatetime is not computed from sendtime or timingtime; each must be set on its own and
	 * they can disagree.
	 */
	private String formatDatetime = "";
	private String status = "";
	
	private String servermsgid = "";
	
	private String xunhuanxinxi = "";
	/**
	 * Unlike SMSBean, this record keeps only the receiver's name, with no receiver phone field.
	 */
	private String receiveManName = "";
	private boolean isxunhuan = false;
	
	/**
	 * startY and endY take any int, with no check on their order.
	 */
	private int startY = 0;
	private int endY = 0;
	

	/**
	 * 标志是否被勾选
	 */
	private boolean isSelected = false;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * The getter is isIsxunhuan because the property name itself starts with "is".
	 */
	public boolean isIsxunhuan() {
		return isxunhuan;
	}
	public void setIsxunhuan(boolean isxunhuan) {
		this.isxunhuan = isxunhuan;
	}
	public int getStartY() {
		return startY;
	}
	public void setStartY(int startY) {
		this.startY = startY;
	}
	public int getEndY() {
		return endY;
	}
	public void setEndY(int endY) {
		this.endY = endY;
	}
	public int getYstxId() {
		return ystxId;
	}
	public void setYstxId(int ystxId) {
		this.ystxId = ystxId;
	}
	public String getReceiveManName() {
		return receiveManName;
	}
	public void setReceiveManName(String receiveManName) {
		this.receiveManName = receiveManName;
	}
	public String getXunhuanxinxi() {
		return xunhuanxinxi;
	}
	public void setXunhuanxinxi(String xunhuanxinxi) {
		this.xunhuanxinxi = xunhuanxinxi;
	}
	public String getServermsgid() {
		return servermsgid;
	}
	public void setServermsgid(String servermsgid) {
		this.servermsgid = servermsgid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFormatDatetime() {
		return formatDatetime;
	}
	public void setFormatDatetime(String formatDatetime) {
		this.formatDatetime = formatDatetime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getRegulartime() {
		return regulartime;
	}
	public void setRegulartime(String regulartime) {
		this.regulartime = regulartime;
	}
	private String regulartime = "";	
	public String getPhones() {
		return phones;
	}
	
	/**
	 * synchronizeId defaults to 0 through its field initializer below, until setSynchronizeId is
	 * called.
	 */
	public int getSynchronizeId() {
		return synchronizeId;
	}
	public void setSynchronizeId(int synchronizeId) {
		this.synchronizeId = synchronizeId;
	}
	private int synchronizeId = 0;
	public void setPhones(String phones) {
		this.phones = phones;
	}	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getSendman() {
		return sendman;
	}
	public void setSendman(int sendman) {
		this.sendman = sendman;
	}
	public int getReceiveman() {
		return receiveman;
	}
	public void setReceiveman(int receiveman) {
		this.receiveman = receiveman;
	}
	public java.util.Date getSendtime() {
		return sendtime;
	}
	/**
	 * The given Date reference is stored directly, so the caller's later changes to that object
	 * are visible here.
	 */
	public void setSendtime(java.util.Date sendtime) {
		this.sendtime = sendtime;
	}
	public java.util.Date getTimingtime() {
		return timingtime;
	}
	public void setTimingtime(java.util.Date timingtime) {
		this.timingtime = timingtime;
	}
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	public String getMeinian() {
		return meinian;
	}
	public void setMeinian(String meinian) {
		this.meinian = meinian;
	}
	private String meinian = "";

}
