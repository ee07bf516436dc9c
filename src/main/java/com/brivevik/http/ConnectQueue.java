package com.brivevik.http;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * the queue of the download task<br>
 * 下载任务队列
 */
public class  ConnectQueue implements Runnable {
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int MSG_CHANGE_HINT = 3;
	
	private Vector<DownLoader> queue = new Vector<DownLoader>();
	private int state;
	private HttpEndListener queueProcessed;
	private boolean canceling;
	
	private Handler handler;
	
	private static ConnectQueue instance;
	private static volatile boolean stopped;
	private ConnectQueue(){
	}
	public static ConnectQueue getInstance(){
		if(instance==null){
			instance = new ConnectQueue();
			new Thread(instance).start();
		}
		return instance;
	}
	/**
	 * start queue running
	 */
	public static void start(){
		stopped = false;
		if(instance!=null){
			synchronized(instance){
				instance.notify();
			}
		}
	}
	/**
	 * stop queue running: the item being downloaded finishes, the next waits for start()
	 */
	public static void stop(){
		stopped = true;
	}
	
	@Override
	public void run(){
		state = DOWNLOADING;
		while(true){
			synchronized(this){
				// The worker waits while the queue is empty or stopped, and state reads WAITING until
				// addDL's or start()'s notify wakes it.
				while(queue.isEmpty() || stopped){
					try {
						state = WAITING;
						wait();
						state = DOWNLOADING;
					} catch (InterruptedException e) {}
				}
			}
			
			synchronized(this){
				try{
					// Only when a handler is set is the head's hint posted, with arg1 =
					// MSG_CHANGE_HINT, before its download.
					if(handler!=null){//if waiting for start handler,changing the hint when downloading
						String hint = queue.firstElement().getHint();
						if(hint != null){
							Message msg = new Message();
					    	msg.arg1 = MSG_CHANGE_HINT;
					    	msg.obj = hint;
					    	handler.sendMessage(msg);
						}
					}
					// downLoad runs while holding the monitor, so addDL callers block until it
					// returns.
					queue.firstElement().downLoad();//start downloading
					// cancel() has already told a Cancelable head; once the download returns, every
					// queued item is dropped.
					if(canceling){
						while(!queue.isEmpty()){//clear when it is cancelling
							queue.removeElementAt(0);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// The head is removed even if downLoad threw.
				if(!queue.isEmpty()){
					queue.removeElementAt(0);
				}
				// The listener fires once the queue empties, then it and the handler are cleared,
				// so each batch needs new ones.
				if(queue.isEmpty()){//if process finish,call HttpEndListener
					if(queueProcessed!=null){
						queueProcessed.processed(canceling);
						queueProcessed = null;
						setHandler(null);
					}
				}
			}
			// The flag is reset after every item.
			canceling = false;
		}
	}
	/**
	 * add the download subject into the queue
	 * @param dl
	 */
	public void addDL(DownLoader dl){
		synchronized(this){
			// Items already queued (by equals) and null are ignored.
			if(queue.contains(dl)){
				return;
			}else
			synchronized(this){
				if(dl == null || queue.contains(dl)){
					return;
				}
				state = DOWNLOADING;
				queue.addElement(dl);
				notify();
			}
		}
	}
	/**
	 * add the download subject into the queue and set the HttpEndListener;<br>
	 *添加下载项,并且设置HttpEndListener<br>
	 * and HttpEndListener is called when you resolve all the download subjects,it will give you a bollean to indicate whether you cancel the task or the downloads.<br>
	 * httpEnd 是用来在请求完成后调用的，它应该只调用一次,同时会有一个布尔值指出是否是取消队列时引发的调用
	 * @param dl
	 * @param httpEnd
	 */
	public void addDL(DownLoader dl,HttpEndListener httpEnd){
		synchronized(this){
			if(queue.contains(dl)){
				return;
			}else
			synchronized(this){
				if(dl == null || queue.contains(dl)){
					return;
				}
				// Replaces any listener set by an earlier call.
				setQueueProcessed(httpEnd);
				state = DOWNLOADING;
				queue.addElement(dl);
				notify();
			}
		}
	}
	/**
	 * return the state of current Thread<br>
	 * 获取下载线程的状态
	 * @return DOWNLOADING or WAITING
	 */
	public int getState(){
		return state;
	}
	/**
	 * get the hint of the current downloading item.
	 * @return
	 */
	public String getLoadingSubject(){
		if(!queue.isEmpty())
			return queue.firstElement().getHint();
		return null;
	}
	/**
	 * return the number of downloading items in queue,including downloading items.
	 * @return
	 */
	public int getNumOfDL(){
		return queue.size();
	}
	/**
	 * set the HttpEndListener if you need,it will be called when current queue has resolved.<br>
	 * queueProcessed的gets、sets方法
	 * @param queueProcessed
	 */
	public void setQueueProcessed(HttpEndListener queueProcessed) {
		this.queueProcessed = queueProcessed;
	}
	public HttpEndListener getQueueProcessed() {
		return queueProcessed;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	/**
	 * cancel current queue.<br>
	 * Cancellable is suggested.<br>
	 * it will not be stopped in time if other sort of DL<br>
	 * DL and App can cooperate to stop its downloading.<br>
	 * ConnectQueue will clear others in queue.
	 * @see Cancelable
	 */
	public void cancel(){
		canceling = true;
		// The item being downloaded is told at once, so a Cancelable can stop its download.
		DownLoader head = null;
		synchronized(queue){
			if(!queue.isEmpty()){
				head = queue.firstElement();
			}
		}
		if(head instanceof Cancelable){//if Cancellable,stop it
			((Cancelable)head).cancel();
		}
	}
	/**
	 * Matches on toString() equal to url.
	 */
	public Object find(String url){
		synchronized(queue){
			for(DownLoader dl:queue){
				if(dl.toString().equals(url)){
					return dl;
				}
			}
		}
		return null;
	}
}
