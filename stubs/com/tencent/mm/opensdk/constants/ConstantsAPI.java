/** Stand-in for the WeChat SDK's ConstantsAPI (billing is not rebuilt): the pay command type. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
