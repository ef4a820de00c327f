/*
 * Client calls for login, version check and task fetch, each forwarded through ServerCall.call by
 * its own method name, with the result cast to the declared type.
 */
package com.zw.renqin.service;

import com.zw.renqin.db.RQTaskBean;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.db.Version;

import java.util.List;

/**
 * 系统管理: 登录, 版本检测, 取后台任务.
 */
@SuppressWarnings("unchecked")
public class SystemManagerServiceImpl {

	/**
	 * 登录; 用户名或密码错误时服务器拒绝.
	 */
	public RQUser login(String name, String password) throws Exception {
		// Name and password travel as a two-element array, in that order.
		return (RQUser) ServerCall.call("login", name, password);
	}

	/**
	 * 版本检测: 一个Version, 其currentId为服务器上的当前版本.
	 */
	public List<Version> jiancebanben(int rquserId) throws Exception {
		return (List<Version>) ServerCall.call("jiancebanben", rquserId);
	}

	/**
	 * 取到期的短信祝福与要事提醒, 每个任务只取一次.
	 */
	public List<RQTaskBean> getOrdersInTask(int rquserId) throws Exception {
		return (List<RQTaskBean>) ServerCall.call("getOrdersInTask", rquserId);
	}
}
