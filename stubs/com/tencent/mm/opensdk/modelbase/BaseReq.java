// Stand-in for WeChat's BaseReq: a request WeChat hands to the app (none reaches this app).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
