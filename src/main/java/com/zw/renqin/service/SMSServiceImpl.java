/*
 * Client calls for SMS greetings: each method sends its arguments to ServerCall.call under its own
 * method name, and the two queries cast the returned object to a list of SMSBean.
 */
package com.zw.renqin.service;

import com.zw.renqin.db.SMSBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信祝福.
 */
@SuppressWarnings("unchecked")
public class SMSServiceImpl {

	/**
	 * 设置一条待发送的短信祝福.
	 */
	public void sendSMSToServer(SMSBean smsBean) throws Exception {
		ServerCall.call("sendSMSToServer", smsBean);
	}

	/**
	 * 待发送的短信祝福.
	 */
	public ArrayList<SMSBean> getSMSOfnoSend(int rquserId) throws Exception {
		return (ArrayList<SMSBean>) ServerCall.call("getSMSOfnoSend", rquserId);
	}

	/**
	 * 已发送的短信祝福.
	 */
	public ArrayList<SMSBean> getSMSOfSended(int rquserId) throws Exception {
		return (ArrayList<SMSBean>) ServerCall.call("getSMSOfSended", rquserId);
	}

	public void delSMS(List<SMSBean> smsBeans) throws Exception {
		// The list goes over as one argument, so the server receives a one-element array holding
		// it.
		ServerCall.call("delSMS", smsBeans);
	}

	/**
	 * 修改一条待发送的短信祝福(按smsId).
	 */
	public void updateSMSToServer(SMSBean smsBean) throws Exception {
		ServerCall.call("updateSMSToServer", smsBean);
	}

	/**
	 * 从任务队列中删除已完成的任务.
	 */
	public void delMMSInTask(int taskId) throws Exception {
		ServerCall.call("delMMSInTask", taskId);
	}
}
