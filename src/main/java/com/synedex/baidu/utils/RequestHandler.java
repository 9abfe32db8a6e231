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
			case 1:
			{
				// 投递请求
				thread.client.sendReq();
				break;
			}

			case 2:
			{// 重新发送请求
				thread.client.logInfo("HTTP_RESEND_REQUEST");
				// 再次投递相同的消息
				thread.client.state = RequestState.NOTHING;
				thread.client.sendReq();
				break;
			}

			case 3:
			{// 投递下一个请求
				thread.client.logInfo("HTTP_SENDNEXT_REQUEST");

				thread.client.state = RequestState.NOTHING;
				if (thread.client.requestQueue.size() != 0)
				{// 删除上一个请求
					thread.client.requestQueue.removeFirst();
				}

				// An empty queue quits the looper. Looper.loop() in HttpThread.run then returns
				// and its cleanup runs.
				if (thread.client.requestQueue.size() != 0)
				{// 继续投递下一个请求
					thread.client.sendReq();
				}// 否则退出线程
				else
				{
					thread.client.logInfo("HTTP_SENDNEXT_REQUEST->request list is null");
					// 退出Looper()循环
					thread.client.looper.quit();
				}
				break;
			}
			default:
				break;
		}
	}

}
