// Stand-in for the weex layer's callback into script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
