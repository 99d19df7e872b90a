/*
 * Wraps a single HttpURLConnection in a public field that both methods share. open must run first
 * to create it and set its timeouts and redirect following. getResponseDump then formats the
 * status code, message and headers as text for error reporting.
 */
package face.verify;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpConnection {
  public HttpURLConnection connection;

  // 创建连接
  public void open(URL url, RequestConfig config) throws IOException {
    if (url.getProtocol().equals("http") && config.mode != 1) {
      url = new URL(url.toString());
    }

    this.connection = (HttpURLConnection) url.openConnection();
    connection.setConnectTimeout(10000);
    long total = config.timeouts.total;
    // The read timeout is a tenth of the total, but never below 15000 ms, and 150000 ms when the
    // total is 0; e.g. a total of 200000 gives 20000 and 100000 gives 15000.
    int timeout = 15000;
    if (0 == total) {
      timeout = 150000;
    } else {
      int tmp = (int) (total / 10);
      if (tmp > 15000) {
        timeout = tmp;
      }
    }
    connection.setReadTimeout(timeout);
    connection.setInstanceFollowRedirects(true);
  }

  /* 获取Error信息 */
  public String getResponseDump() {
    // 检验response
    if (connection == null) {
      return "HttpResponse is empty!";
    }
    try {
      StringBuilder sb = new StringBuilder();
      sb.append(connection.getResponseCode()).append("\n")
              .append(connection.getResponseMessage()).append("\n");
        Map<String, List<String>>  map= connection.getHeaderFields();
        for (String key : map.keySet()) {
            sb.append(key).append(":").append(map.get(key)).append("\n");
        }
      return sb.toString();
    } catch (Throwable e) {
        Log.e(TagResolver.resolve("hucCon"), "getErrorMsg", e);
    }
    return "";
  }

}
