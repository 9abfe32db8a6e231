package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: ResponseResult
 * @Description: 响应结果
 */
public enum ResponseResult
{
	/**
	 * AddressResponseHandler treats anything other than this as a failure.
	 */
	SERVER_RESPONSE, //服务器有响应
	COMM_ERROR// 服务器无响应
}
