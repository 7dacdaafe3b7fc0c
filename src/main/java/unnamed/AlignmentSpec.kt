package unnamed

import androidx.compose.ui.Alignment

/** Compose's Alignment under the name the Java files declare; [of] views any Alignment as one. */
interface AlignmentSpec : Alignment {
    companion object {
        @JvmStatic fun of(alignment: Alignment): AlignmentSpec = alignment as? AlignmentSpec ?: object : AlignmentSpec, Alignment by alignment {}
    }
}
