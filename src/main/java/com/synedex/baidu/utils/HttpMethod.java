package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: HttpMethod 
 * @Description: HTTP请求
 */
enum HttpMethod
{
	/**
	 * The only request methods the queue can use.
	 */
	POST,
	GET
}
