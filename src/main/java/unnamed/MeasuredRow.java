package unnamed;

import androidx.compose.ui.unit.Density;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class MeasuredRow implements MeasureOutcome {
    public final MeasuredItem line;
    public final int startIndex;
    public final boolean reversed;
    public final float spacing;
    public final MeasureOutcome delegate;
    public final float offsetFraction;
    public final boolean isFixed;
    public final TaskScope fill;
    public final Density alignment;
    public final long constraints;
    public final int maxLines;
    public final List placeables;
    public final int startPadding;
    public final int endPadding;
    public final int totalSize;
    public final ScrollAxis orientation;
    public final int beforeBound;
    public final int afterBound;

    public MeasuredRow(MeasuredItem line, int startIndex, boolean reversed, float spacing, MeasureOutcome delegate,
            float offsetFraction, boolean isFixed, TaskScope fill, Density alignment, long constraints,
            int maxLines, List placeables, int startPadding, int endPadding, int totalSize, ScrollAxis orientation,
            int beforeBound, int afterBound) {
        this.line = line;
        this.startIndex = startIndex;
        this.reversed = reversed;
        this.spacing = spacing;
        this.delegate = delegate;
        this.offsetFraction = offsetFraction;
        this.isFixed = isFixed;
        this.fill = fill;
        this.alignment = alignment;
        this.constraints = constraints;
        this.maxLines = maxLines;
        this.placeables = placeables;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.totalSize = totalSize;
        this.orientation = orientation;
        this.beforeBound = beforeBound;
        this.afterBound = afterBound;
    }

    @Override
    public final Map getAlignmentLines() {
        return this.delegate.getAlignmentLines();
    }

    @Override
    public final void placeChildren() {
        this.delegate.placeChildren();
    }

    @Override
    public final BinaryFunction getRulers() {
        return this.delegate.getRulers();
    }

    @Override
    public final UnaryFunction getPlacementScope() {
        return this.delegate.getPlacementScope();
    }

    @Override
    public final UnaryFunction getCallbacks() {
        return this.delegate.getCallbacks();
    }

    // Returns a copy shifted by the given delta, or null when the shift cannot be applied in place.
    public final MeasuredRow copyShifted(int i, boolean z) {
        if (!this.isFixed) {
            List items = this.placeables;
            if (!items.isEmpty()) {
                MeasuredItem line = this.line;
                if (line != null) {
                    int firstSize = line.sizeWithSpacing();
                    int start = this.startIndex;
                    int i2 = start - i;
                    if (i2 >= 0 && i2 < firstSize) {
                        MeasuredItem first = (MeasuredItem) CollectionsKt.first(items);
                        MeasuredItem last = (MeasuredItem) CollectionsKt.last(items);
                        if (!first.nonScrollable && !last.nonScrollable) {
                            if (i < 0) {
                                int i3 = first.offset;
                                int min = Math.min((first.sizeWithSpacing() + i3) - this.startPadding, (last.sizeWithSpacing() + last.offset) - this.endPadding);
                                int i4 = -i;
                                if (min <= i4) {
                                    return null;
                                }
                            } else {
                                int min2 = Math.min(this.startPadding - first.offset, this.endPadding - last.offset);
                                if (min2 <= i) {
                                    return null;
                                }
                            }
                            int size = items.size();
                            for (int i5 = 0; i5 < size; i5++) {
                                MeasuredItem item = (MeasuredItem) items.get(i5);
                                int[] offsets = item.placeableOffsets;
                                if (!item.nonScrollable) {
                                    item.offset += i;
                                    // Odd slots hold the main-axis coordinates.
                                    for (int i6 = 0; i6 < offsets.length; i6++) {
                                        if ((i6 & 1) != 0) {
                                            offsets[i6] = offsets[i6] + i;
                                        }
                                    }
                                    if (z) {
                                        int size2 = item.placeables.size();
                                        for (int i7 = 0; i7 < size2; i7++) {
                                            ItemAnimator animator = item.animator;
                                            Object key = item.key;
                                            Helpers.consume(((LookupMap) animator.animations).lookup(key));
                                        }
                                    }
                                }
                            }
                            return new MeasuredRow(this.line, i2, this.reversed || i > 0, i, delegate, offsetFraction,
                                    isFixed, fill, alignment, constraints, maxLines, placeables,
                                    startPadding, endPadding, totalSize, orientation, beforeBound, afterBound);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final long getPackedSize() {
        return (((long) this.delegate.getWidth()) << 32)
                | (this.delegate.getHeight() & 4294967295L);
    }

    @Override
    public final int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public final int getWidth() {
        return this.delegate.getWidth();
    }
}
