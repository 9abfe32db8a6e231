package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: AddressCallback 
 * @Description: 将地址返回给回调函数
 */
public interface AddressCallback
{

	// 返回地址信息
	void onAddress(String address);
}
