/*
 * Worker thread that runs a message loop for HttpRequestQueue. It installs its looper and a
 * RequestHandler into the queue, posts the first request, and loops until the handler quits the
 * looper. When the loop ends it clears the queue's thread, handler and looper references.
 */
package com.synedex.baidu.utils;

import android.os.Looper;

/**
 * 
 * @ClassName: HttpThread
 * @Description: 发送请求并获取响应的线程
 */
final class HttpThread extends Thread
{
	final HttpRequestQueue queue;

	/**
	 * 
	 * @param queue 引用
	 */
	HttpThread(HttpRequestQueue queue)
	{
		super();
		this.queue = queue;
	}

	@Override
	public final void run()
	{
		queue.logInfo("http thread[" + getId() + "] run...");
		// prepare must come before the handler is created, because a Handler binds to the current
		// thread's looper.
		Looper.prepare();
		queue.looper = Looper.myLooper();
		queue.handler = new RequestHandler(this);
		// 投递第一条消息
		queue.sendReq();
		Looper.loop();

		queue.logInfo("http thread exit!!!!!!!!!");
		queue.thread = null;
		queue.handler = null;
		queue.looper = null;
	}
}
