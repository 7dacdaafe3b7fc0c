package unnamed

import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.unit.Constraints

/** Compose's MultiParagraph laid out from [intrinsics] within [constraints], with the members its callers read. */
class ParagraphLayout(@JvmField val intrinsics: ParagraphIntrinsics, constraints: Constraints, maxLines: Int, overflow: Int) {
    @JvmField val multiParagraph = MultiParagraph(intrinsics.intrinsics, constraints, maxLines)
    @JvmField val lineCount = multiParagraph.lineCount
    val width get() = multiParagraph.width
    val height get() = multiParagraph.height

    fun lineForOffset(offset: Int) = multiParagraph.getLineForOffset(offset)
    fun lineEnd(line: Int, visibleEnd: Boolean) = multiParagraph.getLineEnd(line, visibleEnd)
}
