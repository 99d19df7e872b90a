package face.verify;

/**
 * NONE is 0, assigned once in the static initializer.
 */
public final class Constants {
  public static final int NONE;

  static {
    NONE = 0;
  }
}
