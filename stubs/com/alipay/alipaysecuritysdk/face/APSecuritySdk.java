// Stand-in for the security SDK's entry point: keeps its configuration and the app context.
package com.alipay.alipaysecuritysdk.face;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.Configuration;

public class APSecuritySdk {
    private static final APSecuritySdk instance = new APSecuritySdk();

    Configuration configuration;
    Context context;

    public static APSecuritySdk getInstance() {
        return instance;
    }

    public APSecuritySdk configuration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void init(Context context) {
        this.context = context;
    }
}
