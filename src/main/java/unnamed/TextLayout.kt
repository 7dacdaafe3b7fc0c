package unnamed

/** Compose's TextLayoutResult as the text selection reads it; a range packs start << 32 | end. */
abstract class TextLayout(@JvmField val paragraphs: ParagraphLayout) {
    abstract fun wordBoundary(offset: Int): Long
    abstract fun lineStart(line: Int): Int
}
