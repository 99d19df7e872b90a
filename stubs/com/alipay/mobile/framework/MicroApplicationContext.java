// Stand-in for the mPaaS framework's micro application context: external services kept by interface name.
package com.alipay.mobile.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Map<String, Object> extServices = new ConcurrentHashMap<>();

    public void registerExtService(String interfaceName, Object service) {
        extServices.put(interfaceName, service);
    }

    public Object getExtServiceByInterface(String interfaceName) {
        return extServices.get(interfaceName);
    }
}
