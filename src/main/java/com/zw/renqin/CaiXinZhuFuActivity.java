/*
 * Sends an encoded MMS PDU by HTTP POST to a fixed MMS center and returns the bytes of the
 * response body; the activity itself only calls its superclass onCreate.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CaiXinZhuFuActivity extends Activity {
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Returns the body when the server answers 200 with a positive content length. Returns null
	 * when there is no entity or the length is zero or unknown. Returns an empty array on any
	 * exception, including the IOException raised for a non-200 status, so callers never receive
	 * the declared exception.
	 */
	public static byte[] sendMMS(Context context, byte[] pdu) throws IOException 
	{
		
		String mmscUrl = "http://mmsc.monternet.com";
		
		HttpClient client = null; 
		ByteArrayEntity entity = null;
		HttpEntity resentity = null;
		try 
		{ 
			client = new DefaultHttpClient();
			HttpPost post = new HttpPost(mmscUrl); 
			entity = new ByteArrayEntity(pdu);
			// This content type tells the center that the body is an encoded MMS message.
			entity.setContentType("application/vnd.wap.mms-message");
			post.setEntity(entity);
			
			String HDR_VALUE_ACCEPT = "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic"; 
			String HDR_KEY_ACCEPT = "Accept"; 
			String HDR_KEY_ACCEPT_LANGUAGE = "Accept-Language"; 
			String HDR_VALUE_ACCEPT_LANGUAGE = ""; 
			post.addHeader(HDR_KEY_ACCEPT, HDR_VALUE_ACCEPT); 
			post.addHeader(HDR_KEY_ACCEPT_LANGUAGE, HDR_VALUE_ACCEPT_LANGUAGE); 
	
			HttpParams params = client.getParams(); 
			HttpProtocolParams.setContentCharset(params, "UTF-8"); 
			
			HttpResponse response = client.execute(post);
			StatusLine status = response.getStatusLine(); 
			if (status.getStatusCode() != org.apache.http.HttpStatus.SC_OK) 
			{ 
				throw new IOException("HTTP error: " + status.getReasonPhrase()); 
			} 
			resentity = response.getEntity();
			byte[] tmpResponseBody = null;
			if (resentity != null) 
			{
				try
				{
					if (resentity.getContentLength() > 0) 
					{
						// The buffer is sized from the declared length; readFully then blocks
						// until exactly that many bytes arrive, or throws EOFException if the
						// stream ends first.
						tmpResponseBody = new byte[(int) resentity.getContentLength()]; 
						DataInputStream dis = new DataInputStream(resentity.getContent()); 
						try 
						{ 
							dis.readFully(tmpResponseBody);
						} 
						finally
						{ 
							try 
							{
								dis.close();
							} catch (IOException e) 
							{ 
								e.printStackTrace();
							} 
						} 
					}
				}
				finally
				{
					if (entity != null)
					{ 
						entity.consumeContent(); 
					} 
				}
			}

			return tmpResponseBody;
		} 
		catch (Exception e)
		{ 
			e.printStackTrace(); 
			return new byte[0]; 
		} 
		finally
		{ 
			if (client != null)
			{ 
				// Each call creates its own client, and this shuts down its connections on every
				// path, including the error return.
				client.getConnectionManager().shutdown();
			} 
		} 
	} 
}
