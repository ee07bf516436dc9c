package com.brivevik.http;

/**
 * resource item implements this.<br>
 * 资源下载项
 * @see DL
 */
public interface DownLoader{	
	/**
	 * it will be called when queue will be started.
	 * 被ConnectQueue调用
	 */
	public void downLoad();
	/**
	 * it will be called when it will be downloading.
	 * @return
	 */
	public String getHint();
}
