package com.alipay.face.device;

/**
 * Base of the adapters that hand a finished token init of the security SDK on to a
 * TokenResultCallback, which may be null.
 */
public class DeviceTokenCallbacks {
    public interface TokenResultCallback {
        void onResult(String token, int code);
    }

    private final TokenResultCallback callback;

    /**
     * Package-private, so only subclasses in this package can be built.
     */
    DeviceTokenCallbacks(TokenResultCallback callback) {
        this.callback = callback;
    }

    /**
     * With a null callback the result is dropped without notice.
     */
    public void onResult(String token, int code) {
        if (callback != null) {
            callback.onResult(token, code);
        }
    }
}
