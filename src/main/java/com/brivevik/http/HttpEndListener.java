package com.brivevik.http;

/**
 * when all the downloading tasks in ConnectQueue finished,it will call the processed<br>
 * httpEnd 是用来在请求完成后调用的，它应该只调用一次
 * @see ConnectQueue
 */
public interface HttpEndListener{
	/**
	 * canceling is true when the queue emptied after cancel() was called.
	 */
	public void processed(boolean canceling);
}
