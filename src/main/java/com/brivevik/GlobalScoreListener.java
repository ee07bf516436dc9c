package com.brivevik;

/**
 * 全球高手排行榜响应
 *	
 */

public interface GlobalScoreListener {
	/**
	 * 完成了，从上面可以获得高手系数
	 */
	void completed();
	/**
	 * 网络异常等原因导致排行榜没有完成
	 */
	void failed();
}
