// Stand-in for the security SDK's configuration; the stand-in keeps only the product id, which APDID uses as app key.
package com.alipay.alipaysecuritysdk.common.config;

import java.util.Map;

public class Configuration {
    public final String productId;

    private Configuration(String productId) {
        this.productId = productId;
    }

    public static Configuration createConfiguration(String productId, int environment, Map<String, String> extras,
                                                    boolean debug, String reportType) {
        return new Configuration(productId);
    }
}
