/*
 * Base for queued HTTP tasks: run() calls reset, prepare, execute and parse in that order,
 * skipping each step once the task is cancelled, then calls deliver in a finally block. Subclasses
 * set url, method, headers, params and body in prepare and turn entity into result in parse.
 * Exceptions from any step are printed, and delivery still follows unless the task was cancelled.
 */
package com.open.share.task;

import com.open.share.base.ResultCallback;
import com.open.share.util.HttpHelper;
import com.open.share.util.NetworkHelper;

import java.util.ArrayList;

import org.apache.http.HttpEntity;

public abstract class Request extends Task {

    public String url;
    
    public HttpMethod method = HttpMethod.GET;
    /**
     * 请求时附加的头部
     */
    public ArrayList headers =new ArrayList(0);
    /**
     * 请求时附加的参数
     */
    @SuppressWarnings("unchecked")
    public ArrayList params = new ArrayList(0);
    /**
     * 请求时附加的内容，byte[] 格式
     */
    public byte[] body = null;
    /**
     * 请求的返回结果, 可以使用{@link Response}
     */
    public Object result = null;
    

    /**
     * 回调函数，用来回调{@link #result}给调用者
     */
    public ResultCallback callback = null;
    
    public HttpEntity entity;
    
    public int retryCount = 0;

    /**
     * Runs first, so request fields set before enqueueing are wiped and prepare must set them
     * again; callback and retryCount survive.
     */
    public void reset() {
        NetworkHelper.updateNetworkType();
        method = HttpMethod.GET;
        url = "";
        headers.clear();
        params.clear();
        body = null;
        entity = null;
        result = null;
    }

    public abstract void prepare();

    /**
     * A fresh request tries at most twice: retryCount goes 0 to 1 to 2, and the loop stops early
     * on the first non-null entity.
     */
    public void execute() {
        while(retryCount < 2) {
            retryCount++;
            if(method == HttpMethod.GET){
                entity = HttpHelper.get(this);
            }else if(method == HttpMethod.POST){
                entity = HttpHelper.post(this);
            }
            if(entity != null) {
                break;
            }
        }
    }
    public abstract void parse();
    /**
     * A null result becomes a Response with returnCode 1, so a callback never receives null; the
     * final cancel drops the task from SingleThreadQueue's list.
     */
    public void deliver() {
        if (callback != null) {
            if(result == null){
                Response error = new Response();
                error.returnCode = 1;
                result = error;
            }
            callback.onResult(getId(), result);
        }
        SingleThreadQueue.getInstance().cancel(getId());
    }

    public void run() {
        try
        {
            if(!isCancelled()){
                reset();
            }
            if(!isCancelled()){
                prepare();
            }
            if(!isCancelled()){
                execute();
            }
            if(!isCancelled()){
                parse();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally{
            if(!isCancelled()){
                deliver();
            }
        }
    }
}
