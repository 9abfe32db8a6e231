package com.synedex.baidu.utils;

import org.apache.http.HttpResponse;

/**
 * 
 * @ClassName: ResponseHandler
 * @Description: 处理HTTP协议响应
 */
public interface ResponseHandler
{
	/**
	 * 
	 * @Title: handleResponse
	 * @Description: 处理HTTP响应
	 * @param result
	 *            响应结果类型
	 * @param response
	 *            响应指针
	 * @return 对响应结果的操作解释
	 */
	int handleResponse(ResponseResult result, HttpResponse response);
}
