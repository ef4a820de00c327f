/*
 * Client for outgoing-gift operations. Each method passes a remote method name and its arguments
 * to ServerCall.call and casts the returned object to the declared type. If the reply has another
 * type, the caller gets a ClassCastException. Exceptions from ServerCall pass straight through to
 * the caller.
 */
package com.zw.renqin.service;

import android.content.Context;

import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQOut;
import com.zw.renqin.db.Relations;

import java.util.Date;
import java.util.List;

/**
 * 送情: 登记, 查询, 删除; 与某人的人情往来; 手机联系人同步.
 */
@SuppressWarnings("unchecked")
public class OutRServiceImpl {

	public void registerOuts(RQOut rqOut) throws Exception {
		ServerCall.call("registerOuts", rqOut);
	}

	/**
	 * 全部送情记录, 最新的在前.
	 */
	public List<RQOut> queryOutsRecord(int rquserId) throws Exception {
		return (List<RQOut>) ServerCall.call("queryOutsRecord", rquserId);
	}

	/**
	 * 最近7天的送情记录.
	 */
	public List<RQOut> queryOutsRecordZuiJing(int rquserId) throws Exception {
		return (List<RQOut>) ServerCall.call("queryOutsRecordZuiJing", rquserId);
	}

	/**
	 * 开始日至结束日(含两端)的送情记录.
	 */
	public List<RQOut> queryOutsRecordByTime(int rquserId, Date start, Date end) throws Exception {
		// start and end are sent exactly as given; no time-of-day adjustment is made here.
		return (List<RQOut>) ServerCall.call("queryOutsRecordByTime", rquserId, start, end);
	}

	public void deleteRqouts(int rqOutId) throws Exception {
		ServerCall.call("deleteRqouts", rqOutId);
	}

	/**
	 * 与name的人情往来: 收送明细, 金额合计, 短信祝福.
	 */
	public Relations getRelations(int rquserId, String name) throws Exception {
		return (Relations) ServerCall.call("getRelations", rquserId, name);
	}

	/**
	 * 服务器添加其中尚无同名者的联系人; context不发送.
	 */
	public void synchronizingLinkmansToServer(List<RQLinkman> linkmans, Context context) throws Exception {
		ServerCall.call("synchronizingLinkmansToServer", linkmans);
	}
}
