package unnamed;

public final class VisibleRangeResolver implements NullaryFunction {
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
        ParagraphLayout multiParagraph2 = layoutResult.paragraphs;
        int visStart = RangeConstants.initialValue;
        int currentStartLine = (int) (wordRange >> 32);
        int lineCount = multiParagraph2.lineCount;
        // A word starting on a line other than the visible top line is clamped to that line's
        // start, or to the last line's start when the top line is past the end.
        if (multiParagraph2.lineForOffset(currentStartLine) != currentVisibleTopLine) {
            currentStartLine = currentVisibleTopLine >= lineCount ? layoutResult.lineStart(lineCount - 1) : layoutResult.lineStart(currentVisibleTopLine);
        }
        int currentEndLine = (int) (wordRange & 4294967295L);
        // The word end is clamped the same way, to the end of the visible or last line.
        if (multiParagraph2.lineForOffset(currentEndLine) != currentVisibleTopLine) {
            currentEndLine = currentVisibleTopLine >= lineCount ? multiParagraph2.lineEnd(lineCount - 1, false) : multiParagraph2.lineEnd(currentVisibleTopLine, false);
        }
        // When one end equals movedLast, the other end becomes the anchor.
        if (currentStartLine == this.movedLast) {
            return targetComposable.anchorAt(currentEndLine);
        }
        if (currentEndLine == this.movedLast) {
            return targetComposable.anchorAt(currentStartLine);
        }
        // If the crossed state flipped, the end is chosen only when movedFirst is past it;
        // otherwise as soon as movedFirst reaches the start.
        return targetComposable.anchorAt(((wasReversed ^ isNewReversed) ? this.movedFirst > currentEndLine : this.movedFirst >= currentStartLine) ? currentEndLine : currentStartLine);
    }
}
