// Stand-in for com.tencent.mm.sdk.constants.ConstantsAPI (WeChat billing); see README.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    /** The type of a pay request and of its response. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
