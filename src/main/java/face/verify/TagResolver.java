/*
 * Prefixes a tag with "verify."; a null tag gives "verify.null".
 */
package face.verify;

public final class TagResolver {
    public static String resolve(String tag) {
        return "verify." + tag;
    }
}
