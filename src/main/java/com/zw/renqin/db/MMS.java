/*
 * Serializable holder for one multimedia message and its delivery details, with a map of pages
 * alongside scalar fields. It only stores and returns values: strings start empty, ints zero and
 * dates null. The page map starts as an empty HashMap, so getMmsPages returns a map unless
 * setMmsPages stored null.
 */
package com.zw.renqin.db;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class MMS implements Serializable{

	private static final long serialVersionUID = 5326854239477600364L;
	private int mmsId=0;
	private String title="";
	private String EncodedTitle="";
	private String regulartime="";
	private String phoneString="";
	private int receiveMan=0;
	private int rquserId=0;
	/**
	 * Both dates start null, so callers that format or compare them must check first; the setters
	 * keep the given Date object itself, so later changes to that object show up here.
	 */
	private Date timingDate=null;
	private Date sendTime=null;
	/**
	 * Raw HashMap with no key or value type; getMmsPages hands out this same map, so callers that
	 * put pages into it change this message directly.
	 */
	private HashMap mmsPages=new HashMap();
	private String status="";
	private String servermsgid="";
	private String xunhuanxinxi = "";
	private String receiveManName = "";
	
    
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
	public Date getTimingDate() {
		return timingDate;
	}
	public void setTimingDate(Date timingDate) {
		this.timingDate = timingDate;
	}
	public int getMmsId() {
		return mmsId;
	}
	public void setMmsId(int mmsId) {
		this.mmsId = mmsId;
	}
	public String getEncodedTitle() {
		return EncodedTitle;
	}
	/**
	 * The parameter is lower-case while the field is capitalised, so the assignment reaches the
	 * field without a this qualifier.
	 */
	public void setEncodedTitle(String encodedTitle) {
		EncodedTitle = encodedTitle;
	}
	public String getPhoneString() {
		return phoneString;
	}
	public void setPhoneString(String phoneString) {
		this.phoneString = phoneString;
	}
	public HashMap getMmsPages() {
		return mmsPages;
	}
	public void setMmsPages(HashMap mmsPages) {
		this.mmsPages = mmsPages;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRegulartime() {
		return regulartime;
	}
	public void setRegulartime(String regulartime) {
		this.regulartime = regulartime;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public int getReceiveMan() {
		return receiveMan;
	}
	public void setReceiveMan(int receiveMan) {
		this.receiveMan = receiveMan;
	}
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	
	
	
}
