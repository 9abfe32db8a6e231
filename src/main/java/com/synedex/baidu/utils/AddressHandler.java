/*
 * Handler that turns address-lookup results posted for AddressResolver into one string for its
 * callback. A msgAddress message carries the JSON address object, and its region, city, street and
 * street_number values are joined with no separator, skipping any that are absent or null, so
 * {"city":"A","street":"B"} yields "AB". A JSON read failure or a msgNoAddress message passes null
 * to the callback instead.
 */
package com.synedex.baidu.utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AddressHandler
 * @Description: 处理地址解析消息反馈
 */
final class AddressHandler extends Handler
{
	/**
	 * @Fields geocoder : 反Geocoder解析
	 */
	private AddressResolver geocoder = null;

	/**
	 * 构造函数
	 * @param geocoder 指针
	 */
	AddressHandler(AddressResolver geocoder)
	{
		super();
		this.geocoder = geocoder;
	}

	// 处理相应的消息
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case AddressResolver.msgAddress:
			{// 解析出的地址
				// AddressResponseHandler puts the inner address object into obj when it posts
				// msgAddress.
				JSONObject addr = (JSONObject) msg.obj;
				try
				{
					StringBuilder addrs = new StringBuilder();
					if (!addr.isNull("region"))
					{
						addrs.append(addr.getString("region"));
					}
					if (!addr.isNull("city"))
					{
						addrs.append(addr.getString("city"));
					}
					if (!addr.isNull("street"))
					{
						addrs.append(addr.getString("street"));
					}
					if (!addr.isNull("street_number"))
					{
						addrs.append(addr.getString("street_number"));
					}

					// 返回地址
					if (geocoder.callback != null)
					{
						geocoder.callback.onAddress(addrs.toString());
					}
				}
				catch (JSONException je)
				{
					if (geocoder.callback != null)
					{
						geocoder.callback.onAddress(null);
					}
					AddressResolver.logError("INSERT_ADDR->JSONException:" + je.getMessage());
				}

				break;
			}

			case AddressResolver.msgNoAddress:
				// 发送一个空地址
				geocoder.callback.onAddress(null);
				break;

			default:
				break;
		}
		super.handleMessage(msg);
	}
}
