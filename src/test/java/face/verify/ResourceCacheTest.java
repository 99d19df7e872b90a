/*
 * A test of how ResourceCache names its target and cache files from the config. It also tests how
 * isCached compares the cache file's size and MD5 with the expected fileInfo.
 */
package face.verify;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {
    @Test
    public void derivesFilesAndChecksSizeAndMd5() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res");
        ResourceConfig cfg = new ResourceConfig();
        cfg.cacheDir = dir.getPath();
        cfg.fileInfo.url = "http://127.0.0.1/models/face.bin";
        ResourceCache cache = new ResourceCache(cfg);
        cache.prepareFile();
        // With no fileInfo.name, the target file takes the last path segment of the URL.
        assertEquals(new File(dir, "face.bin"), cache.targetFile);
        assertEquals(new File(dir, "7255392fdc7cbbd40ca22641f255eecf"), cache.cacheFile);

        Files.write(cache.cacheFile.toPath(), "abc".getBytes());
        // The size and md5 are still unset, so three bytes on disk do not count as cached.
        assertFalse(cache.isCached());
        cfg.fileInfo.size = 3;
        cfg.fileInfo.md5 = "900150983CD24FB0D6963F7D28E17F72";
        // An upper-case hex digest is accepted when it matches the file's content.
        assertTrue(cache.isCached());
        cfg.fileInfo.md5 = "00000000000000000000000000000000";
        // A size match alone is not enough, because a digest that does not match makes isCached
        // false.
        assertFalse(cache.isCached());

        cfg.fileInfo.name = "model.bin";
        ResourceCache named = new ResourceCache(cfg);
        named.prepareFile();
        // A set fileInfo.name overrides the name taken from the URL.
        assertEquals(new File(dir, "model.bin"), named.targetFile);
    }
}
