package unnamed

import android.content.Context
import android.widget.Toast

/** Tells the user, through the picking screen's Context, whether the GPX export was written. */
class ContextAction(@JvmField val context: Context, @JvmField val id: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        Toast.makeText(context, if (ok) "Export GPX enregistré" else "Échec de l'export GPX", Toast.LENGTH_SHORT).show()
    }
}
