/*
 * Base class for a game-logic thread: run polls every 10 ms and, once logicalSeparate milliseconds
 * have passed, calls execLogical with the elapsed time, until stopLogical sets gameOver. The
 * constructor calls getLogicalSeparate and reset, so those overrides run before the subclass's own
 * field initializers and constructor body.
 */
package com.brivevik;

import android.content.Context;

/**
 * 逻辑线程类
 * 
 */

public abstract class Logical extends Thread {

	protected Context c;
	protected volatile boolean gameOver;
	protected int logicalSeparate;
	protected int score;
	protected int timeAxis;
	protected long timepassed;
	protected long lastLogicalExce;
	protected boolean pause;

	protected Logical(Context c) {
		this.c = c;

		timepassed = 0;
		gameOver = false;
		pause = false;
		logicalSeparate = getLogicalSeparate();
		reset();
	}

	public void run() {

		lastLogicalExce = System.currentTimeMillis();
		while (!gameOver) {
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (System.currentTimeMillis() - lastLogicalExce >= logicalSeparate) {
				// While paused the clock is reset each period, so paused time is neither added to
				// timepassed nor passed to execLogical.
				if (pause) {
					lastLogicalExce = System.currentTimeMillis();
					continue;
				}

				// tp is at least logicalSeparate and grows when sleep overruns.
				long tp = (System.currentTimeMillis() - lastLogicalExce);
				timepassed += tp;
				lastLogicalExce = System.currentTimeMillis();
				try {
					execLogical(tp);
				} catch (NullPointerException npe) {
				}

			}
		}

	}

	public void setPause(boolean p) {
		pause = p;
	}

	public boolean getPause() {
		return pause;
	}

	public void stopLogical() {
		gameOver = true;
		stoped();
	}

	public void addScore(int c) {
		score += c;
	}

	public int getScore() {
		return score;
	}

	public long getTimePassed() {
		return timepassed;
	}

	/**
	 * 定时器被创建的时候执行，地图初始化等
	 */
	public abstract void reset();

	/**
	 * 定时器间隔时间
	 */
	protected abstract int getLogicalSeparate();

	/**
	 * @param tp 距上次执行经过的毫秒数
	 */
	protected abstract void execLogical(long tp);

	public abstract void stoped();

	public void setLogicalSeparate(int ls) {
		logicalSeparate = ls;
	}
}
