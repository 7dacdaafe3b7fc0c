package unnamed

import android.os.Handler

/** An owner of a Handler, and a callback posted on it. */
class HandlerHost(@JvmField val handler: Handler)

interface PendingRunnable : Runnable
