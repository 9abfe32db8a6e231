package com.synedex.baidu.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * @ClassName: RequestHandler
 * @Description: 处理消息
 */
final class RequestHandler extends Handler
{
	/**
	 * @Fields thread : HttpThread 线程
	 */
	private HttpThread thread = null;

	/**
	 * 
	 * @param thread HttpThread 线程指针
	 */
	RequestHandler(HttpThread thread)
	{
		super();
		this.thread = thread;
	}

	/**
	 * @Title: handleMessage
	 * @Description: 处理消息
	 * @param msg 要处理的消息
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		// Runs on the HttpThread looper. 1 sends the head request, 2 resends it, and 3 drops the
		// finished head and sends the next one.
		switch (msg.what)
		{
			case HttpRequestQueue.codeSend:
			{
				// 投递请求
				thread.queue.sendReq();
				break;
			}

			case HttpRequestQueue.codeRetry:
			{// 重新发送请求
				thread.queue.logInfo("HTTP_RESEND_REQUEST");
				// 再次投递相同的消息
				thread.queue.state = RequestState.NOTHING;
				thread.queue.sendReq();
				break;
			}

			case HttpRequestQueue.codeNext:
			{// 投递下一个请求
				thread.queue.logInfo("HTTP_SENDNEXT_REQUEST");

				thread.queue.state = RequestState.NOTHING;
				if (thread.queue.requestQueue.size() != 0)
				{// 删除上一个请求
					thread.queue.requestQueue.removeFirst();
				}

				// An empty queue quits the looper. Looper.loop() in HttpThread.run then returns
				// and its cleanup runs.
				if (thread.queue.requestQueue.size() != 0)
				{// 继续投递下一个请求
					thread.queue.sendReq();
				}// 否则退出线程
				else
				{
					thread.queue.logInfo("HTTP_SENDNEXT_REQUEST->request list is null");
					// 退出Looper()循环
					thread.queue.looper.quit();
				}
				break;
			}
			default:
				break;
		}
	}

}
