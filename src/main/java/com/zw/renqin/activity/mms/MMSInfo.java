/*
 * Collects image and text parts into one PduBody for a single phone number. getMMSBytes wraps that
 * body in a SendReq addressed to the number and encodes it with PduComposer. partCount numbers the
 * parts across both kinds so their names stay distinct, for example image0.jpg, text1.txt,
 * image2.jpg.
 */
package com.zw.renqin.activity.mms;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;

/**
 * 彩信内容: 收件人与各部分(图片, 文字), 编成发往彩信中心的 m-send-req.
 */
public class MMSInfo {

	private Context context = null;
	private String phone = "";
	private PduBody pduBody = new PduBody();
	private int partCount = 0;

	public MMSInfo(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	/**
	 * 添加图片部分
	 */
	public void addPart(Uri uri) {
		PduPart part = new PduPart();
		String name = "image" + (partCount++) + ".jpg";
		part.setContentLocation(name.getBytes());
		part.setName(name.getBytes());
		part.setContentType("image/jpeg".getBytes());
		part.setDataUri(uri);
		pduBody.addPart(part);
	}

	/**
	 * 添加文字部分
	 */
	public void addPartc(String text) {
		PduPart part = new PduPart();
		String name = "text" + (partCount++) + ".txt";
		part.setContentLocation(name.getBytes());
		part.setName(name.getBytes());
		part.setCharset(CharacterSets.UTF_8);
		part.setContentType("text/plain".getBytes());
		part.setData(text.getBytes());
		pduBody.addPart(part);
	}

	/**
	 * 编码后的彩信
	 */
	public byte[] getMMSBytes() {
		SendReq sendReq = new SendReq();
		sendReq.setTo(EncodedStringValue.extract(phone));
		sendReq.setBody(pduBody);
		// Each call builds a new SendReq from the parts added so far, so parts added later appear
		// only in later calls.
		return new PduComposer(context, sendReq).make();
	}
}
