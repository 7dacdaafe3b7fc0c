/*
 * Unchecked error type that only passes its message on to java.lang.Error.
 */
package unnamed;

public final class Error extends java.lang.Error {
   public Error(String message) {
      super(message);
   }
}
