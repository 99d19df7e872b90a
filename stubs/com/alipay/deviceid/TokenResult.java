// Stand-in for the device-token SDK's token result.
package com.alipay.deviceid;

public class TokenResult {
    public String apdidToken = "";
}
