/*
 * Serializable contact record paired with table and column-name constants. It stores values only:
 * every String defaults to empty, every int to zero, and no phone or email text is validated.
 */
package com.zw.renqin.db;

import java.io.Serializable;

public class RQLinkman implements Serializable {
	
	/**
	 * Spelled likeman throughout, unlike the class name; callers receive these strings exactly as
	 * written, so changing the spelling changes the names they get.
	 */
	public static final String TABLE_NAME="rq_likeman";
	public static final String RQLIKEMAN_ID="rqlikeman_id";
	public static final String RQLIKEMAN_USERNAME="rqlikeman_username";
	public static final String RQLIKEMAN_PHONE="rqlikeman_phone";
	public static final String RQLIKEMAN_RELATION="rqlikeman_relation";
	public static final String RQUSER_ID="rquser_id";
	private static final long serialVersionUID = -5392928218479186897L;
	
	
	/**
	 * Held as a String, separate from the int rqlikemanId; the two ids are never converted into
	 * each other here.
	 */
	private String contactId = "";
	/**
	 * The field is named isSelected, but the accessors isSelected and setSelected expose it as the
	 * bean property selected.
	 */
	private boolean isSelected = false;
	private int rqlikemanId = 0;
	private String rqlikemanUsername="";
	private String rqlikemanPhone="";
	private String rqlikemanRelation="";
	private String email="";
	private int rquserId=0;
	
	
	
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getRqlikemanId() {
		return rqlikemanId;
	}
	public void setRqlikemanId(int rqlikemanId) {
		this.rqlikemanId = rqlikemanId;
	}
	public String getRqlikemanUsername() {
		return rqlikemanUsername;
	}
	public void setRqlikemanUsername(String rqlikemanUsername) {
		this.rqlikemanUsername = rqlikemanUsername;
	}
	public String getRqlikemanPhone() {
		return rqlikemanPhone;
	}
	public void setRqlikemanPhone(String rqlikemanPhone) {
		this.rqlikemanPhone = rqlikemanPhone;
	}
	public String getRqlikemanRelation() {
		return rqlikemanRelation;
	}
	public void setRqlikemanRelation(String rqlikemanRelation) {
		this.rqlikemanRelation = rqlikemanRelation;
	}
	public int getRquserId() {
		return rquserId;
	}
	public void setRquserId(int rquserId) {
		this.rquserId = rquserId;
	}
	
	
}
