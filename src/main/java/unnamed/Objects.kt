@file:JvmName("ObjectsKt")

package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * [base] in the language saved in the settings; [base] itself for AUTO or while the application
 * is not attached yet (the settings DataStore needs it).
 */
fun wrapContext(base: Context): Context {
    val app = base.applicationContext?.takeIf { it !is ContextWrapper || it.baseContext != null } ?: return base
    val code = runBlocking { appLanguage(app) }.code ?: return base
    val config = Configuration(base.resources.configuration)
    config.setLocale(Locale.forLanguageTag(code))
    return base.createConfigurationContext(config)
}

/** The application context (set by LeCapApp) and its strings in the app language, for Java callers. */
@SuppressLint("StaticFieldLeak")
object ResourceHelper {
    @JvmField var appContext: Context? = null

    @JvmStatic fun getString(args: Array<Any?>, id: Int): String = wrapContext(appContext!!).getString(id, *args)
}
