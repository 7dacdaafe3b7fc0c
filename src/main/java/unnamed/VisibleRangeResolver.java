/*
 * Picks a selection anchor after a move. It takes the word around movedFirst and clamps both ends
 * of that word to the line index held in scrollState. It then anchors at whichever end the move
 * and crossing state call for.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class VisibleRangeResolver implements Function0<Object> {
    public final TextLayoutInfo targetComposable;
    public final int movedFirst;
    public final int movedLast;
    public final SelectionInfo movingAnchor;
    public final ObservableValue scrollState;

    public VisibleRangeResolver(TextLayoutInfo targetComposable, int movedFirst, int movedLast, SelectionInfo movingAnchor, ObservableValue scrollState) {
        this.targetComposable = targetComposable;
        this.movedFirst = movedFirst;
        this.movedLast = movedLast;
        this.movingAnchor = movingAnchor;
        this.scrollState = scrollState;
    }

    @Override
    public final Object invoke() {
        TextLayoutInfo targetComposable = this.targetComposable;
        TextLayout layoutResult = (TextLayout) targetComposable.layout;
        int currentVisibleTopLine = ((Number) this.scrollState.getValue()).intValue();
        SelectionInfo previousAnchor = this.movingAnchor;
        boolean wasReversed = previousAnchor.previouslyCrossed;
        boolean isNewReversed = previousAnchor.crossStatus() == CrossStatus.CROSSED;
        // Packed range: start in the high 32 bits, end in the low 32 bits
        long wordRange = layoutResult.wordBoundary(this.movedFirst);
        ParagraphLayout paragraphs = layoutResult.paragraphs;
        int visStart = RangeConstants.initialValue;
        int startOffset = (int) (wordRange >> 32);
        int lineCount = paragraphs.lineCount;
        if (paragraphs.lineForOffset(startOffset) != currentVisibleTopLine) {
            startOffset = currentVisibleTopLine >= lineCount ? layoutResult.lineStart(lineCount - 1) : layoutResult.lineStart(currentVisibleTopLine);
        }
        int endOffset = (int) (wordRange & 4294967295L);
        // The end offset is clamped the same way, using line ends.
        if (paragraphs.lineForOffset(endOffset) != currentVisibleTopLine) {
            endOffset = currentVisibleTopLine >= lineCount ? paragraphs.lineEnd(lineCount - 1, false) : paragraphs.lineEnd(currentVisibleTopLine, false);
        }
        // When one end already equals movedLast, the anchor goes to the opposite end.
        if (startOffset == this.movedLast) {
            return targetComposable.anchorAt(endOffset);
        }
        if (endOffset == this.movedLast) {
            return targetComposable.anchorAt(startOffset);
        }
        // The XOR is true when the crossed flag changed with this move. Then the end is picked
        // only if movedFirst is strictly past it; otherwise the end is picked once movedFirst
        // reaches the start. E.g. start 10, end 15, movedFirst 12 gives 15 without a change and 10
        // with one.
        return targetComposable.anchorAt(((wasReversed ^ isNewReversed) ? this.movedFirst > endOffset : this.movedFirst >= startOffset) ? endOffset : startOffset);
    }
}
