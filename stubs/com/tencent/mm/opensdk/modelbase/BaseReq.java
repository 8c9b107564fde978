/** Stand-in for the WeChat SDK's BaseReq (billing is not rebuilt): a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
