/*
 * Holds one shared integer constant, NONE, equal to zero.
 */
package face.verify;

public final class Constants {
  public static final int NONE = 0;
}
