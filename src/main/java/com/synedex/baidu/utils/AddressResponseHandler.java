/*
 * Reads the HTTP reply to an address lookup and hands the outcome to AddressResolver. Every
 * failure path (no server response, a null response, a non-200 status, a read error, or JSON
 * without the expected shape) calls notifyHandler on the resolver. The success path instead posts
 * msgAddress with the inner address object, which AddressHandler then formats. handleResponse
 * returns 1 on every path.
 */
package com.synedex.baidu.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AddressResponseHandler 
 * @Description: 地址请求响应处理
 */
final class AddressResponseHandler implements ResponseHandler 
{
	private AddressResolver geocoder = null;
	
	/**
	 * 
	 * @param geocoder 不可为空
	 */
	AddressResponseHandler(AddressResolver geocoder)
	{
		this.geocoder = geocoder;
	}
	
	/**
	 * 方法名称： handleResponse 方法描述：处理响应 
	 * @param :result
	 *            响应结果，response 具体的响应
	 * @return : 始终返回1
	 */
	@Override
	public final int handleResponse(ResponseResult result, HttpResponse response) 
	{
		// 响应异常
		if(result != ResponseResult.SERVER_RESPONSE)
		{
			AddressResolver.logDebug("httpResponse-> Comm error");
			geocoder.notifyHandler();
			return 1;
		}
		
		// 响应为空
		if(response == null)
		{
			AddressResolver.logDebug("httpResponse->Response is null");
			geocoder.notifyHandler();		
			return 1;
		}
		
		// 结果异常
		AddressResolver.logDebug("httpResponse->StatusCode:" + response.getStatusLine().getStatusCode());
		// Only 200 counts as success; a 404 or a redirect goes to notifyHandler without reading
		// the body.
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			geocoder.notifyHandler();
			return 1;
		}
		
		// 获取响应
		HttpEntity httpEntity = response.getEntity();
		try 
		{
			// The body is read line by line and joined without its line breaks, which the JSON
			// parser does not need.
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
			StringBuffer locationInfos = new StringBuffer();
			String line = reader.readLine();
			while (line != null) 
			{
				AddressResolver.logDebug(line);
				locationInfos.append(line);
				line = reader.readLine();
			}
			
			// 关闭响应流
			reader.close();
			
			// 解析返回的json数据
			JSONObject jsonObject = new JSONObject(locationInfos.toString());
			// Expects {"location":{"address":{...}}}. A missing key or a value that is not an object
			// throws JSONException and takes the failure path.
			JSONObject locationObject = jsonObject.getJSONObject("location");
			JSONObject addressObject = locationObject.getJSONObject("address");
			// Posting to the handler instead of calling the callback here delivers the address on
			// the thread that owns geocoder.handler.
			geocoder.handler.sendMessage(geocoder.handler.obtainMessage(AddressResolver.msgAddress, addressObject));
		}
		catch (IllegalStateException ie) 
		{
			AddressResolver.logError("IllegalStateException->" +ie.getMessage());
			geocoder.notifyHandler();
		}
		catch (IOException ioe) 
		{
			AddressResolver.logError("IOException->" + ioe.getMessage());
			geocoder.notifyHandler();
		} 
		catch (JSONException je) 
		{
			AddressResolver.logError("JSONException->" + je.getMessage());
			geocoder.notifyHandler();
		}
		
		return 1;
	}

}
