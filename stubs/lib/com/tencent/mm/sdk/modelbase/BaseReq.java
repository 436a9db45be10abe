// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat billing); see README.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
