/*
 * Hooks for the two outcomes of a request. HttpUtilNew calls at most one of them per request, on
 * the main thread, and none when the calling page is already destroyed.
 */
package com.synerel.housekeeper.csml.utils.okhttp;

/**
 * 请求结果回调，在主线程执行
 */
public abstract class RequestCallBack<T> {

    public abstract void onFailure(Exception error, String msg);

    public abstract void onResponse(T result);
}
