/*
 * A version string shared across the process, null until some code assigns it.
 */
package face.verify;

public final class SdkVersion {
    public static String version;
}
