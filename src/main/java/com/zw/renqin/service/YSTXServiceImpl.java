/*
 * Client calls for important-event reminders: every method forwards to ServerCall.call under its
 * own name, and the two queries cast the reply to a list of YSTXBean.
 */
package com.zw.renqin.service;

import com.zw.renqin.db.YSTXBean;

import java.util.List;

/**
 * 要事提醒.
 */
@SuppressWarnings("unchecked")
public class YSTXServiceImpl {

	/**
	 * 设置一条待提醒的要事.
	 */
	public void sendYSTXToServer(YSTXBean ystxBean) throws Exception {
		ServerCall.call("sendYSTXToServer", ystxBean);
	}

	/**
	 * 待提醒的要事.
	 */
	public List<YSTXBean> getYSTXOfnoSend(int rquserId) throws Exception {
		return (List<YSTXBean>) ServerCall.call("getYSTXOfnoSend", rquserId);
	}

	/**
	 * 已提醒的要事.
	 */
	public List<YSTXBean> getYSTX(int rquserId) throws Exception {
		return (List<YSTXBean>) ServerCall.call("getYSTX", rquserId);
	}

	public void delYSTX(List<YSTXBean> ystxBeans) throws Exception {
		// The whole list is one argument, sent as the single element of the array.
		ServerCall.call("delYSTX", ystxBeans);
	}

	/**
	 * 修改一条待提醒的要事(按ystxId).
	 */
	public void updateYSTXToServer(YSTXBean ystxBean) throws Exception {
		ServerCall.call("updateYSTXToServer", ystxBean);
	}

	/**
	 * 手机日历事件存为待提醒的要事, 各带synchronizeId.
	 */
	public void synchronizingRIlIToServer(List<YSTXBean> ystxBeans) throws Exception {
		// As with the other list calls, all events go in one request.
		ServerCall.call("synchronizingRIlIToServer", ystxBeans);
	}

	/**
	 * 删除该用户带有这些synchronizeId的要事(同步前调用).
	 */
	public void delsynchronizedCalendar(List<YSTXBean> ystxBeans) throws Exception {
		ServerCall.call("delsynchronizedCalendar", ystxBeans);
	}
}
