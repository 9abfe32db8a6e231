package com.synedex.baidu.utils;

import android.os.Looper;

/**
 * 
 * @ClassName: HttpThread
 * @Description: 发送请求并获取响应的线程
 */
final class HttpThread extends Thread
{
	final HttpRequestQueue client;

	/**
	 * 
	 * @param client 引用
	 */
	HttpThread(HttpRequestQueue client)
	{
		this(client, (byte) 0);
	}

	private HttpThread(HttpRequestQueue client, byte marker)
	{
		super();
		this.client = client;
	}

	@Override
	public final void run()
	{
		client.logInfo("http thread[" + getId() + "] run...");
		// Must run before RequestHandler is created, because the handler binds to this thread's
		// looper.
		Looper.prepare();
		client.looper = Looper.myLooper();
		client.handler = new RequestHandler(this);
		// 投递第一条消息
		client.sendReq();
		// Blocks until RequestHandler quits the looper when the queue becomes empty.
		Looper.loop();

		client.logInfo("http thread exit!!!!!!!!!");
		client.thread = null;
		// Cleared after the loop ends, because both belonged only to this thread.
		client.handler = null;
		client.looper = null;
	}
}
