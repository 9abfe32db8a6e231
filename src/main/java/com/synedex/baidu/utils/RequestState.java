package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: RequestState
 * @Description: 请求状态
 */
public enum RequestState
{
	/**
	 * RequestHandler restores this before each resend or next send.
	 */
	NOTHING, // 空闲状态
	REQUESTING// 当前有一个请求，没有完成
}
