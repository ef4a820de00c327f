/*
 * Forwards operations on received-gift events and their details to the server through
 * ServerCall.call, casting each reply to the declared return type.
 */
package com.zw.renqin.service;

import com.zw.renqin.db.RQEvent;
import com.zw.renqin.db.RQManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收情: 人情事件(账目)及其明细.
 */
@SuppressWarnings("unchecked")
public class ReceiveRServiceImpl {

	/**
	 * 创建人情事件, 返回其ID.
	 */
	public int createAccounts(RQEvent rqEvent) throws Exception {
		// The reply is cast to Integer and then unboxed to int, so it must be a non-null Integer;
		// a null reply throws NullPointerException.
		return (Integer) ServerCall.call("createAccounts", rqEvent);
	}

	/**
	 * 人情事件, 最新的在前, 各带明细金额合计(summoney).
	 */
	public List<RQEvent> queryReceiveRAccounts(int rquserId) throws Exception {
		return (List<RQEvent>) ServerCall.call("queryReceiveRAccounts", rquserId);
	}

	/**
	 * 删除人情事件及其明细.
	 */
	public void deleteEventNormal(int rqEventId, int rquserId) throws Exception {
		ServerCall.call("deleteEventNormal", rqEventId, rquserId);
	}

	public void insertRQManager(RQManager rqManager) throws Exception {
		ServerCall.call("insertRQManager", rqManager);
	}

	/**
	 * 一个人情事件(rqeventId)的明细.
	 */
	public ArrayList<RQManager> getparticularAccountByID(RQManager rqManager) throws Exception {
		// The return type is ArrayList rather than List, so the reply must be an ArrayList or a
		// subclass of it.
		return (ArrayList<RQManager>) ServerCall.call("getparticularAccountByID", rqManager);
	}

	/**
	 * 一个人情事件(rqeventId)中某人(rqmName)的明细.
	 */
	public List<RQManager> getOutRdetailsByName(RQManager rqManager) throws Exception {
		return (List<RQManager>) ServerCall.call("getOutRdetailsByName", rqManager);
	}

	public void deleteParticularAccounts(int rqmId) throws Exception {
		ServerCall.call("deleteParticularAccounts", rqmId);
	}
}
