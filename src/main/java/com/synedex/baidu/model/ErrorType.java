/*
 * Failure categories handed to RequestCallback.onFailure when an HTTP request does not succeed.
 */
package com.synedex.baidu.model;

public enum ErrorType {
	SERVICE_ERROR, CONNECT_ERROR, PARAM_ERROR, NO_LOGIN, PASSWORD_ERROR, UNKNOW_ERROR
}
