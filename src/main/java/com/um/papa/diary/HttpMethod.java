/*
 * The two request methods that ApiRequest.performWithRetry maps to HttpExecutor calls.
 */
package com.um.papa.diary;

public enum HttpMethod {
	GET, POST
}
