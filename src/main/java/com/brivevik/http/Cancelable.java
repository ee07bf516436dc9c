package com.brivevik.http;

/**
 * You can implement this interface to touch through the queue to stop the implementation of the download subject 
 */
public interface Cancelable {
	/**
	 * you can implement how to stop downloading here
	 */
	public void cancel();
}
