/*
 * Builds a compat insets object for the window that holds the given view, and links it to that
 * window's root view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class RootWindowInsets {
    public static WindowInsetsCompat fromRootView(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // A view that is not attached to a window has no root insets, so null is returned.
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets, null);
        WindowInsetsImpl windowInsetsImpl = windowInsetsCompat.impl;
        // The implementation first receives its own wrapper, then the root view is attached and
        // dispatched, and finally finishRootView is called.
        windowInsetsImpl.setRootWindowInsets(windowInsetsCompat);
        View rootView = view.getRootView();
        windowInsetsImpl.attachRootView(rootView);
        windowInsetsImpl.dispatchRootView(rootView);
        windowInsetsImpl.finishRootView();
        return windowInsetsCompat;
    }
}
