/*
 * Frame-based animation contract: paint draws at x,y on a Canvas, execLogical advances a step,
 * release frees it.
 */
package com.brivevik;

import android.graphics.Canvas;

public interface Animation {
   /* 
    * 摧毁动画
    */
	public void release();
	/*
	 * 重置动画
	 */
	public void reset();
	/*
	 * 显示指定x,y的动画
	 */
	public void paint(Canvas g,int x,int y);
	
	public int getW();
	public int getH();
    public void execLogical();
    /*
     * 获得当前帧代号
     */
    public int getFrame();
}
