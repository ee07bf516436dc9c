/*
 * Downloads a URL with a blocking GET and returns the whole response body as a byte array. It
 * returns null when the URL is malformed, the connection fails, the status is not 200 or reading
 * fails. The connection is set up first, then its status is checked, then the body is read to the
 * end in 512-byte chunks. Once the connection is open, every path disconnects it.
 */
package com.brivevik.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpSession {
	/**
	 * Gets the network resources in the form of byte array
	 * @param urlString  the URL of the resource
	 * @return byte[] the byte array of content requested in the form of Url
	 */
    public static byte[] getByteArray(String urlString) {
    	byte[] res = null;
    	HttpURLConnection c = null;
    	try {      
    		URL url = new URL(urlString);    	                                         //创建Url对象
    		c = (HttpURLConnection)url.openConnection(); 
    		// Both timeouts are 5000 milliseconds, so a stalled connect or read ends in an
    		// exception and a null result.
    		c.setReadTimeout(5000);
    		c.setConnectTimeout(5000);
    	} catch (MalformedURLException e) {
    		e.printStackTrace();                                                         //MalformedURLException－Url异常
    	} catch (IOException e) {
    		e.printStackTrace(); 
    	}
		OutputStream os = null;
    	// c is null only if the URL constructor or openConnection threw, and the method then
    	// returns null.
    	if(c == null){
    		try{
    			if(os != null)	os.close();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		return res;
    	}
    	else
    		try{
    			try { 
    				c.setRequestMethod("GET");                                           //设置请求Url方式
    				c.setDoInput(true);                                                  //指示应用程序要从 URL 连接读取数据 
    				c.connect();   
    				// Any status other than 200 disconnects and returns null without reading the
    				// body.
    				if(c.getResponseCode() != 200){
    					c.disconnect();
    					return res;
    				}	
    			} catch (IOException e) {
    				e.printStackTrace(); 
    				c.disconnect();
    				return res;
    			}

    		}finally{
    			try{
    				if(os != null)	os.close();
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    	InputStream is = null;
    	ByteArrayOutputStream daos = null;
    	try {
    		is = c.getInputStream();                                                     //获取输入流     
    		byte[] buffer = new byte[512];
    		daos = new ByteArrayOutputStream();
    		// read returns -1 at the end of the stream; a 1300-byte body arrives as chunks of at
    		// most 512 bytes, appended in order.
    		while (true) {
    			int d = is.read(buffer);
    			if (d == -1) break;
    			daos.write(buffer, 0, d);
    		}
    		res = daos.toByteArray();
    		daos.close();
    		is.close();                                                                  //关闭输入流
    	} catch (IOException e) {
    		e.printStackTrace();
    		res = null;
    	}catch(RuntimeException e){
    	}finally{
    		// This also runs on success: it closes the streams a second time and disconnects the
    		// connection.
    		try {
    			if (is != null) is.close();
    			if (daos != null) daos.close();
    			c.disconnect();
    			System.gc();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return res;
    }
}
