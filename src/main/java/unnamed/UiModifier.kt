package unnamed

/** Compose's Modifier under the name the package's Kotlin uses (Java writes Modifier itself). */
typealias UiModifier = androidx.compose.ui.Modifier
