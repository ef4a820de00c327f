/*
 * Posts an already-encoded MMS PDU to the MMSC URL through the configured proxy host, and throws
 * if the reply status is anything other than 200. Both setters need to be called before sendMMS,
 * because both fields start empty.
 */
package com.zw.renqin.activity.mms;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 彩信发送: 经代理把编码后的彩信提交到彩信中心.
 */
public class MMSSender {

	private String mmscUrl = "";
	private String mmsProxy = "";

	public void setMmscUrl(String mmscUrl) {
		this.mmscUrl = mmscUrl;
	}

	public void setMmsProxy(String mmsProxy) {
		this.mmsProxy = mmsProxy;
	}

	public void sendMMS(Context context, byte[] pdu) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The proxy port is fixed at 80; only the host comes from setMmsProxy.
		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(mmsProxy, 80));
		HttpPost post = new HttpPost(mmscUrl);
		ByteArrayEntity entity = new ByteArrayEntity(pdu);
		entity.setContentType("application/vnd.wap.mms-message");
		post.setEntity(entity);
		post.addHeader("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
		HttpResponse response = httpClient.execute(post);
		// Only the status code is checked; the response body is never read.
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			throw new Exception("彩信发送失败: " + status);
		}
	}
}
