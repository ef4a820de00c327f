/*
 * Serializable holder for one contact's row of gift figures: a name and relation, several amounts
 * kept as text, a contact id, a user id and a selection flag. Every String field starts as an
 * empty string and every int as zero, so the getters return those defaults until a setter runs.
 * Nothing here parses, sums or checks the amount strings.
 */
package com.zw.renqin.db;

import java.io.Serializable;

public class GiftCollect implements Serializable{
	
	/**
	 * Check-mark and cross characters published for callers; no field in this class starts with
	 * either, and no method here reads them.
	 */
	public static final String HAVE_SIGN = "√";
	public static final String WITHOUT_SIGN = "×";
	
	/**
	 * Version stamp for Java serialization; MMS and RQTaskBean declare the same number, which is
	 * allowed because the stamp is checked per class.
	 */
	private static final long serialVersionUID = 5326854239477600364L;
	
	private String linkmanUsername = "";
    private String relation = "";
    /**
     * From here down, the amount-like fields are Strings, not numbers, so any total must be parsed
     * by the caller; the setters store whatever text is passed, null included.
     */
    private String sms="";
    private String mms="";
    private String flower="";
    private String othergift="";
    private String redPaperPayout="";
    private String electronRedPaperPayout="";
    private String redPaperIncome="";
    /**
     * Spelled linkmainId; the getter and setter keep that spelling.
     */
    private int linkmainId=0;
    private String renqingzhichu = "";
    private String renqingshouru = "";
    private int rquserId=0;
    /**
     * Plain flag carried with the record; it starts false and changes only through setSelected.
     */
    private boolean selected=false;
    
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getRenqingzhichu() {
		return renqingzhichu;
	}
	public void setRenqingzhichu(String renqingzhichu) {
		this.renqingzhichu = renqingzhichu;
	}
	public String getRenqingshouru() {
		return renqingshouru;
	}
	public void setRenqingshouru(String renqingshouru) {
		this.renqingshouru = renqingshouru;
	}
	public int getLinkmainId() {
		return linkmainId;
	}
	public void setLinkmainId(int linkmainId) {
		this.linkmainId = linkmainId;
	}
	public String getLinkmanUsername() {
		return linkmanUsername;
	}
	public void setLinkmanUsername(String linkmanUsername) {
		this.linkmanUsername = linkmanUsername;
	}
	public String getRelation() {
		return relation;
	}
	public String getSms() {
		return sms;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public String getMms() {
		return mms;
	}
	public void setMms(String mms) {
		this.mms = mms;
	}
	public String getFlower() {
		return flower;
	}
	public void setFlower(String flower) {
		this.flower = flower;
	}
	public String getOthergift() {
		return othergift;
	}
	public void setOthergift(String othergift) {
		this.othergift = othergift;
	}
	public String getElectronRedPaperPayout() {
		return electronRedPaperPayout;
	}
	public void setElectronRedPaperPayout(String electronRedPaperPayout) {
		this.electronRedPaperPayout = electronRedPaperPayout;
	}
	public String getRedPaperIncome() {
		return redPaperIncome;
	}
	
	public void setRedPaperIncome(String redPaperIncome) {
		this.redPaperIncome = redPaperIncome;
	}
	public String getRedPaperPayout() {
		return redPaperPayout;
	}
	public void setRedPaperPayout(String redPaperPayout) {
		this.redPaperPayout = redPaperPayout;
	}
}
