/*
 * Receives either a typed response on success or an error message.
 */
package face.verify;

public interface VerifyCallback<T> {
    void onSuccess(T response);

    void onError(String message);
}
