/*
 * Chooses whether Request.execute calls HttpHelper.get or HttpHelper.post.
 */
package com.open.share.task;

public enum HttpMethod {
    GET,
    POST;
}
