/*
 * Stand-in for the QQ Connect (com.tencent.tauth) SDK class ApiClient, outside vendor code. The
 * app only names the type (RequestThread keeps one); nothing is called on it.
 */
package com.tencent.tauth.request;

public class ApiClient {
}
