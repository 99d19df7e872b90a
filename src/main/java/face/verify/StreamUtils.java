/*
 * Reads an InputStream until read reports no data and returns everything read as one array; the
 * input stream is left open.
 */
package face.verify;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static final byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bop = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        byte[] data = null;
        while (true) {
            try {
                // Each call reads at most 100 bytes, and a return of 0 or -1 ends the loop.
                len = is.read(buff, 0, 100);
                if (len > 0) {
                    bop.write(buff, 0, len);
                } else {
                    data = bop.toByteArray();
                    bop.close();
                    return data;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // data stays null until the end is reached, so running out of memory returns null.
                return data;
            }
        }
    }
}
