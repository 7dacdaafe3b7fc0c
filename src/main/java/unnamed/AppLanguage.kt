package unnamed

/** The app's language choice: AUTO follows the device, the others force their language code. */
enum class AppLanguage(@JvmField val code: String?) {
    AUTO(null), FRENCH("fr"), ENGLISH("en")
}
