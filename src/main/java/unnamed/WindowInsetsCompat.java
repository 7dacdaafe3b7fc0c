/*
 * Wraps platform WindowInsets in an implementation chosen by the running SDK level, offers a
 * shared CONSUMED instance, and converts back to platform insets. toWindowInsetsCompat also copies
 * root-window data from an attached view into the implementation. Equality and hashing delegate to
 * the implementation.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import java.util.Objects;

public final class WindowInsetsCompat {
   public static WindowInsetsCompat CONSUMED;
   public final WindowInsetsImpl impl;

   static {
      // CONSUMED comes from one of three implementations, for API 34 and above, API 30 to 33, and
      // below 30.
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 34) {
         CONSUMED = WindowInsetsImpl34.CONSUMED_API34;
      } else if (sdkInt >= 30) {
         CONSUMED = WindowInsetsImpl30.CONSUMED_API30;
      } else {
         CONSUMED = WindowInsetsImpl.CONSUMED_INSETS;
      }
   }

   public WindowInsetsCompat(WindowInsets insets) {
      super();
      int sdkInt = Build.VERSION.SDK_INT;
      // Picks the newest implementation whose level does not exceed the running SDK; for example,
      // API 32 gets WindowInsetsImpl31.
      if (sdkInt >= 35) {
         this.impl = new WindowInsetsImpl35(this, insets);
      } else if (sdkInt >= 34) {
         this.impl = new WindowInsetsImpl34(this, insets);
      } else if (sdkInt >= 31) {
         this.impl = new WindowInsetsImpl31(this, insets);
      } else if (sdkInt >= 30) {
         this.impl = new WindowInsetsImpl30(this, insets);
      } else if (sdkInt >= 29) {
         this.impl = new WindowInsetsImpl29(this, insets);
      } else if (sdkInt >= 28) {
         this.impl = new WindowInsetsImpl28(this, insets);
      } else {
         this.impl = new WindowInsetsImpl21(this, insets);
      }
   }

   public WindowInsetsCompat() {
      super();
      // Uses the base implementation, which is given no platform insets.
      this.impl = new WindowInsetsImpl(this);
   }

   public static Insets subtract(Insets insets, int left, int top, int right, int bottom) {
      // Each side is reduced but clamped at zero; for example, a left inset of 10 minus 25 gives
      // 0.
      int newLeft = Math.max(0, insets.left - left);
      int newTop = Math.max(0, insets.top - top);
      int newRight = Math.max(0, insets.right - right);
      int newBottom = Math.max(0, insets.bottom - bottom);
      // Nothing changed, so the original instance can be reused.
      if (newLeft == insets.left && newTop == insets.top && newRight == insets.right && newBottom == insets.bottom) {
         return insets;
      }
      return Insets.of(newLeft, newTop, newRight, newBottom);
   }

   public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
      // A null insets argument throws NullPointerException before any wrapping.
      WindowInsetsCompat compat = new WindowInsetsCompat(Objects.requireNonNull(insets));
      // Only an attached view has root insets to copy; otherwise the wrapper carries just the
      // platform insets.
      if (view != null && view.isAttachedToWindow()) {
         // Reads a ViewCompat field so that class is initialized first.
         int viewCompatMarker = ViewCompat.initMarker;
         WindowInsetsCompat rootInsets = RootWindowInsets.fromRootView(view);
         WindowInsetsImpl impl = compat.impl;
         // The implementation receives the root insets, then the root view is attached, dispatched
         // and finished, in that order.
         impl.setRootWindowInsets(rootInsets);
         View rootView = view.getRootView();
         impl.attachRootView(rootView);
         impl.dispatchRootView(rootView);
         impl.finishRootView();
         impl.setSystemUiVisibility(view.getWindowSystemUiVisibility());
      }
      return compat;
   }

   public final WindowInsets toWindowInsets() {
      WindowInsetsImpl impl = this.impl;
      // Returns null for any implementation that is not a WindowInsetsImpl20.
      if (impl instanceof WindowInsetsImpl20) {
         return ((WindowInsetsImpl20) impl).platformInsets;
      }
      return null;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WindowInsetsCompat)) {
         return false;
      } else {
         WindowInsetsCompat compat = (WindowInsetsCompat) other;
         // Objects.equals also treats two null implementations as equal.
         return Objects.equals(this.impl, compat.impl);
      }
   }

   @Override
   public final int hashCode() {
      WindowInsetsImpl impl = this.impl;
      int hash;
      if (impl == null) {
         // A null implementation hashes to 0, which keeps hashCode consistent with equals.
         hash = 0;
      } else {
         hash = impl.hashCode();
      }

      return hash;
   }
}
