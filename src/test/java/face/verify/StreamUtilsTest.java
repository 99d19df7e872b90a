/*
 * Checks that StreamUtils.readStream returns every byte of a 5000-byte stream, in order.
 */
package face.verify;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.junit.Test;

public class StreamUtilsTest {
    @Test
    public void readsEveryByteOfALongStream() throws Exception {
        byte[] data = new byte[5000];
        // The fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(data);
        assertArrayEquals(data, StreamUtils.readStream(new ByteArrayInputStream(data)));
    }
}
