/*
 * Holds a request outcome. returnCode defaults to 1, and Request.deliver sends a bare instance
 * when parse leaves no result; errorCode and errorMessage explain a failure, and backObject
 * carries returned data.
 */
package com.open.share.task;

public class Response {
    /**
     * 请求的返回值，默认为1（失败）。
     *失败时需要判断对应的
     *{@link #errorCode}和{@link #errorMessage}的值，
     *以便用户调用处针对出错的原因做出相应处理.
     */
    public int returnCode = 1;

    /**
     * 请求的返回错误码
     */
    public int errorCode;

    /**
     * 请求的返回错误信息
     */
    public String errorMessage;

    /**
     * 请求成功后的返回对象
     */
    public Object backObject;

    @Override
    public String toString()
    {
        return "OpenResponse [ret=" + returnCode + ", errcode=" + errorCode
                + ", errmsg=" + errorMessage
                + ", backObj=" + backObject + "]";
    }
}
