/*
 * How HttpRequest sends its data: GET with query parameters, form POST, or a raw string POST body.
 */
package com.synedex.baidu.model;

public enum HttpMethod {
	GET, POST, POST_STRING
}
