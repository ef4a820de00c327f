/*
 * Serializable account record with table and column-name constants, login fields, contact details
 * and SMS and MMS counters. Each counter is an independent int set by callers. The two leave
 * counts are computed once at construction and never recomputed, so code that changes any counter
 * must also call setLeaveSMSCount or setLeaveMMSCount.
 */
package com.zw.renqin.db;

import java.io.Serializable;

public class RQUser implements Serializable {
	
	
	public static final String TABLE_NAME="rq_user";
	public static final String RQUSER_ID="rquser_id";
	public static final String RQUSER_NAME="rquser_name";
	public static final String RQUSER_PASSWORD="rquser_password";
	private static final long serialVersionUID = -5392928218479186897L;
	
	public RQUser() {

	}
    /**
     * Field initializers run before this constructor body even though they appear below it, so new
     * RQUser(5) ends with rquserId 5, not 0.
     */
    public RQUser(int id){
    	this.rquserId=id;
    }
	private int rquserId = 0;
	private String rquserName = "";
	private String rquserPassword = "";
	private String email = "";
	private String phone = "";
	private int smsCount=0;
	private int buySMSCount=0;
	private int sendedSMSCount=0;
	private int mmsCount=0;
	private int buyMMSCount=0;
	private int sendedMMSCount=0;
	private int setupSMSCount=0;
	private int setupMMSCount=0;
	/**
	 * Evaluated once while the object is built, when every counter above is still 0, so it always
	 * starts at 0 + 0 - 0 - 0 = 0; later calls to setSmsCount or the other counter setters do not
	 * change it.
	 */
	private int leaveSMSCount=smsCount+buySMSCount-sendedSMSCount-setupSMSCount;
	/**
	 * The same one-time formula for MMS: if a caller later sets mmsCount 10, buyMMSCount 5,
	 * sendedMMSCount 3 and setupMMSCount 2, getLeaveMMSCount still returns 0 until
	 * setLeaveMMSCount stores 10 + 5 - 3 - 2 = 10.
	 */
	private int leaveMMSCount=mmsCount+buyMMSCount-sendedMMSCount-setupMMSCount;
	private String trueName = "";
	private String status="";
	
	
	
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public int getSetupSMSCount() {
		return setupSMSCount;
	}
	public void setSetupSMSCount(int setupSMSCount) {
		this.setupSMSCount = setupSMSCount;
	}
	public int getSetupMMSCount() {
		return setupMMSCount;
	}
	public void setSetupMMSCount(int setupMMSCount) {
		this.setupMMSCount = setupMMSCount;
	}
	public int getLeaveSMSCount() {
		return leaveSMSCount;
	}
	public void setLeaveSMSCount(int leaveSMSCount) {
		this.leaveSMSCount = leaveSMSCount;
	}
	public int getLeaveMMSCount() {
		return leaveMMSCount;
	}
	public void setLeaveMMSCount(int leaveMMSCount) {
		this.leaveMMSCount = leaveMMSCount;
	}
	public int getBuySMSCount() {
		return buySMSCount;
	}
	public void setBuySMSCount(int buySMSCount) {
		this.buySMSCount = buySMSCount;
	}
	public int getSendedSMSCount() {
		return sendedSMSCount;
	}
	public void setSendedSMSCount(int sendedSMSCount) {
		this.sendedSMSCount = sendedSMSCount;
	}
	public int getBuyMMSCount() {
		return buyMMSCount;
	}
	public void setBuyMMSCount(int buyMMSCount) {
		this.buyMMSCount = buyMMSCount;
	}
	public int getSendedMMSCount() {
		return sendedMMSCount;
	}
	public void setSendedMMSCount(int sendedMMSCount) {
		this.sendedMMSCount = sendedMMSCount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getSmsCount() {
		return smsCount;
	}
	public void setSmsCount(int smsCount) {
		this.smsCount = smsCount;
	}
	public int getMmsCount() {
		return mmsCount;
	}
	public void setMmsCount(int mmsCount) {
		this.mmsCount = mmsCount;
	}
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	public String getRquserName() {
		return rquserName;
	}
	public void setRquserName(String rquserName) {
		this.rquserName = rquserName;
	}
	public String getRquserPassword() {
		return rquserPassword;
	}
	public void setRquserPassword(String rquserPassword) {
		this.rquserPassword = rquserPassword;
	}
	
	
	

}
