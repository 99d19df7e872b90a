/*
 * Abstract base for token providers that keeps the Context given at construction for subclasses. A
 * token is either fetched through a callback or read directly.
 */
package face.verify;

import android.content.Context;

import com.alipay.face.device.DeviceTokenCallbacks;

public abstract class BaseTokenProvider {
    protected final Context context;

    public BaseTokenProvider(Context context) {
        this.context = context;
    }

    public abstract void fetchApdidToken(DeviceTokenCallbacks.TokenResultCallback callback);

    public abstract String getApdidToken();
}
