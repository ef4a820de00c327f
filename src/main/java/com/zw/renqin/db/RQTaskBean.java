/*
 * Serializable record describing one outgoing message task: who sends and receives it, when it was
 * sent or is scheduled, its status and an optional image file. It only stores values set by
 * callers; no method formats dates, splits phone lists or advances status. Strings default to
 * empty except status, which starts as "0".
 */
package com.zw.renqin.db;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class RQTaskBean implements Serializable{
    
	private static final long serialVersionUID = 5326854239477600364L;
	
	
	private int taskId=0;
	private String content="";
	private int sendman=0;
	private int receiveman=0;
	/**
	 * Both Date fields start null, so code that schedules from timingtime must check for null
	 * first.
	 */
	private Date sendtime=null;
	private Date timingtime=null;
	private int rquserId=0;
	/**
	 * A single String; this class sets no rule on whether it holds one number or several, or what
	 * separates them.
	 */
	private String phones="";
	private String subject="";
	/**
	 * Kept apart from the Date fields; setting sendtime or timingtime does not refresh it, so
	 * callers must update both.
	 */
	private String formatDatetime="";
	/**
	 * Defaults to "0" rather than empty, so a freshly built task already has a status value,
	 * unlike MMS, whose status starts empty.
	 */
	private String status="0";
	private String servermsgid = "";
	private String xunhuanxinxi = "";
	private String receiveManName = "";
	private String taskType = "";
	private String receivePhone = "";
	/**
	 * java.io.File serializes only its path, so the image bytes are not part of this object's
	 * serialized form.
	 */
	private File imageFile = null;
	private String regulartime = "";
	
	
	public File getImageFile() {
		return imageFile;
	}
	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}
	public String getReceivePhone() {
		return receivePhone;
	}
	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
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
	public String getPhones() {
		return phones;
	}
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
	public Date getSendtime() {
		return sendtime;
	}
	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}
	public Date getTimingtime() {
		return timingtime;
	}
	public void setTimingtime(Date timingtime) {
		this.timingtime = timingtime;
	}
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	
	
	

}
