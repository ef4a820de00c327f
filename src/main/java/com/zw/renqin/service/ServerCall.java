/*
 * Performs one remote call per invocation. It opens an HTTP POST to a path built from the method
 * name and writes the argument array as a single serialized object. It then either deserializes
 * the reply or turns the error body into an exception's message.
 */
package com.zw.renqin.service;

import com.zw.renqin.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器调用: 以方法名为路径, 将参数序列化后提交到 Constant.SERVICEURL.
 * 服务器返回序列化的结果; 拒绝时返回其说明文字, 此处抛出以该文字为消息的异常.
 */
class ServerCall {

	static Object call(String method, Object... args) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.SERVICEURL + "/service/" + method).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		OutputStream out = conn.getOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(args);
		// Closing the object stream finishes the request body before the response code is read.
		oos.close();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(readText(conn.getErrorStream()));
			}
			ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String readText(InputStream in) throws Exception {
		if (in == null) {
			// A failed response can come with no error stream, and this text then becomes the
			// exception's message.
			return "服务器无响应";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
