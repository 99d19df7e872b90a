/*
 * A test of HttpConnection against a local server that answers 200 with one header and no body. It
 * checks the placeholder dump before any request. It checks the read timeout chosen from the
 * configured total timeout, and the status and header layout of the response dump.
 */
package face.verify;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
    @Test
    public void opensWithReadTimeoutFromTotalAndDumpsResponse() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Face", "1");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            HttpConnection http = new HttpConnection();
            assertEquals("HttpResponse is empty!", http.getResponseDump());
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ResourceConfig cfg = new ResourceConfig();
            // Each pair is {total timeout, expected read timeout}: a total of 0 gives 150000,
            // 100000 gives 15000 and 300000 gives 30000.
            long[][] cases = {{0, 150000}, {100000, 15000}, {300000, 30000}};
            for (long[] c : cases) {
                cfg.timeouts.total = c[0];
                http.open(url, new RequestConfig(cfg));
                assertEquals(c[1], http.connection.getReadTimeout());
            }
            String dump = http.getResponseDump();
            // The dump starts with the status code and then the reason, each on its own line, and
            // lists each header as name:[values].
            assertTrue(dump, dump.startsWith("200\nOK\n") && dump.contains("\nFace:[1]\n"));
        } finally {
            server.stop(0);
        }
    }
}
