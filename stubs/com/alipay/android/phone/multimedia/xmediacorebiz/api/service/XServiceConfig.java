// Stand-in for the media core's service config.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import java.util.Map;

public class XServiceConfig {
    public String type;
    public Map<String, Object> options;
}
