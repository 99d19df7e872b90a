/*
 * Decides where a downloaded resource is stored and whether a cached copy still matches it.
 * prepareFile must run first, because it sets url, targetFile and cacheFile. isCached then checks
 * cacheFile against the configured size and MD5.
 */
package face.verify;

import android.text.TextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public final class ResourceCache {

    public final ResourceConfig config;
    public final RequestConfig requestConfig;

    public URL  url;
    public File cacheFile;
    public File targetFile;

    public ResourceCache(ResourceConfig cfg) {
        this.config = cfg;
        this.requestConfig = new RequestConfig(config);
    }

    /**
     * Returns false when neither a size nor an MD5 is configured. A size of 0 skips only the
     * length test, so the MD5 check still applies.
     */
    public final boolean isCached() {
        if (0 == config.fileInfo.size && TextUtils.isEmpty(config.fileInfo.md5)) {
            return false;
        }
        if (cacheFile.exists()
                && (0 == config.fileInfo.size || config.fileInfo.size == cacheFile.length())
                && Md5Utils.checkMd5(config.fileInfo.md5, cacheFile.getAbsolutePath())) {
            return true;
        }
        return false;
    }

    public final void prepareFile() throws MalformedURLException {
        // This guard makes every later call a no-op, so url and both files stay fixed after the
        // first call.
        if (null != url) return;

        url = new URL(config.fileInfo.url);

        String fileName;
        if (TextUtils.isEmpty(config.fileInfo.name)) {
            // The name is the last segment of the URL's path, so a path of /models/face.bin gives
            // face.bin.
            fileName = new File(url.getFile()).getName();
        } else {
            fileName = config.fileInfo.name;
        }
        targetFile = new File(config.cacheDir, fileName);

        //处理路径
        String name = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The cache file name is the 32-char lowercase hex MD5 of the URL string, two
            // digits per byte, high nibble first.
            byte[] bytes = digest.digest(config.fileInfo.url.getBytes());
            char[] str = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                // The shift works on the sign-extended int before the mask. For byte 0xA3, this
                // gives index 10, and the low digit gives index 3.
                str[k++] = Md5Utils.HEX_DIGITS[bytes[i] >>> 4 & 0xf];
                str[k++] = Md5Utils.HEX_DIGITS[bytes[i] & 0xf];
            }
            name = new String(str);
        } catch (Throwable e) {
        }

        cacheFile = new File(config.cacheDir, name);
        // Missing parent directories are created here so that a later write to cacheFile has
        // somewhere to go.
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        if (!cacheFile.getParentFile().canWrite()) {
            cacheFile.getParentFile().setWritable(true);
        }
    }
}
