// Stand-in for the WeChat SDK's BaseReq: the base type of a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
}
