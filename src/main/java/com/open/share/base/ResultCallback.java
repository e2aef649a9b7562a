/*
 * Request.deliver passes a task id and result here, ignoring the boolean.
 */
package com.open.share.base;

public interface ResultCallback {
    public boolean onResult(int reqId, Object result);
}
