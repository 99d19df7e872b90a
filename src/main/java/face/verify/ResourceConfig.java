/*
 * Mutable settings for a file described by url, name, size and md5, plus a cache directory, a mode
 * and a Timeouts object.
 */
package face.verify;

public final class ResourceConfig {
    public final FileInfo fileInfo = new FileInfo();
    public String cacheDir;
    public int mode;
    public final RequestConfig.Timeouts timeouts = new RequestConfig.Timeouts();

    public static final class FileInfo {
        public String url;
        public String name;
        public long size;
        public String md5;
    }
}
