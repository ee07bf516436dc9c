package com.brivevik.http;

/**
 * if your resource is from internet,you can let your resource item extends this abstract class.<br>
 * 如果你的资源是要从网络上下载回来的,下载项可以继承这个抽象类.
 * @see DownLoader
 */
public abstract class DL implements DownLoader,Cancelable{

}
