/*
 * A static HashMap, shared across the process, maps integer keys to listeners that take a string
 * code, an integer result code and a message.
 */
package face.verify;

import java.util.HashMap;
import java.util.Map;

public final class ResultRegistry {
    public static final Map<Integer, ResultListener> listeners = new HashMap<>();

    public interface ResultListener {
        void onResult(String code, int resultCode, String message);
    }
}
