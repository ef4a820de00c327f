/*
 * Forwards user and contact operations to the server through ServerCall.call, using one remote
 * method name per Java method.
 */
package com.zw.renqin.service;

import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQUser;

import java.util.List;

/**
 * 人情用户: 注册, 取回密码, 联系人.
 */
@SuppressWarnings("unchecked")
public class RQUserServiceImpl {

	public void registerUserInIndex(RQUser rqUser) throws Exception {
		ServerCall.call("registerUserInIndex", rqUser);
	}

	/**
	 * 账户名称与邮件地址相符时, 服务器把密码发到该邮件地址.
	 */
	public void getPassword(RQUser rqUser) throws Exception {
		ServerCall.call("getPassword", rqUser);
	}

	public List<RQLinkman> getLinkMans(int rquserId) throws Exception {
		// Because the cast is unchecked, a reply that is not a list fails here. A list holding
		// other element types fails only when an element is read.
		return (List<RQLinkman>) ServerCall.call("getLinkMans", rquserId);
	}

	public void addLikeman(RQLinkman linkman) throws Exception {
		ServerCall.call("addLikeman", linkman);
	}

	/**
	 * 修改联系人: linkman带有原联系人的ID.
	 */
	public void updateLinkMans(RQLinkman linkman, RQLinkman oldLinkman) throws Exception {
		ServerCall.call("updateLinkMans", linkman, oldLinkman);
	}

	public void delLikemans(List<RQLinkman> linkmans) throws Exception {
		ServerCall.call("delLikemans", linkmans);
	}
}
