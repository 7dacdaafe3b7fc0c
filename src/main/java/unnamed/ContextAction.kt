package unnamed

import android.content.Context
import android.widget.Toast
import fr.sydetia.lecap.R

/** Tells the user, through the picking screen's Context, whether the GPX export was written. */
class ContextAction(@JvmField val context: Context, @JvmField val id: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        Toast.makeText(context, if (ok) R.string.gpx_saved else R.string.gpx_failed, Toast.LENGTH_SHORT).show()
    }
}
