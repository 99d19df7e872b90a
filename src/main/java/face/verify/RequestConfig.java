/*
 * Takes the mode and the Timeouts from a ResourceConfig; the Timeouts object is shared by
 * reference, so later changes show in both.
 */
package face.verify;

public final class RequestConfig {
    public final int mode;
    public final Timeouts timeouts;

    public RequestConfig(ResourceConfig config) {
        this.mode = config.mode;
        this.timeouts = config.timeouts;
    }

    public static final class Timeouts {
        public long total;
    }
}
