/*
 * Serializable summary holding a name, three double totals and three untyped lists; it does no
 * summing itself, so the totals are whatever callers set.
 */
package com.zw.renqin.db;

import java.io.Serializable;
import java.util.List;

public class Relations implements Serializable {
	
	
	private static final long serialVersionUID = -5392928218479186897L;
	private String name="";
	private double inMoney=0;
	private double outMoney=0;
	private double norMoney=0;
	/**
	 * All three lists start null, not empty, so callers must set them before iterating; the
	 * getters return the stored list itself, so callers can change it in place.
	 */
	private List Contacts=null;
	private List smsList=null;
	private List mmsList=null;
	
	public List getSmsList() {
		return smsList;
	}
	public void setSmsList(List smsList) {
		this.smsList = smsList;
	}
	public List getMmsList() {
		return mmsList;
	}
	public void setMmsList(List mmsList) {
		this.mmsList = mmsList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getInMoney() {
		return inMoney;
	}
	public void setInMoney(double inMoney) {
		this.inMoney = inMoney;
	}
	public double getOutMoney() {
		return outMoney;
	}
	public void setOutMoney(double outMoney) {
		this.outMoney = outMoney;
	}
	public double getNorMoney() {
		return norMoney;
	}
	public void setNorMoney(double norMoney) {
		this.norMoney = norMoney;
	}
	public List getContacts() {
		return Contacts;
	}
	/**
	 * The parameter differs in case from the Contacts field, so the plain assignment reaches the
	 * field.
	 */
	public void setContacts(List contacts) {
		Contacts = contacts;
	}
	
}
