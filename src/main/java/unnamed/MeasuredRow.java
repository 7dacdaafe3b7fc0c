/*
 * Wraps a delegate measure result and adds the state of a measured line of items. Size, alignment
 * lines, placement, rulers and callbacks all forward to the delegate, while the other fields
 * describe the scroll position and the placed items. copyShifted tries to apply a small scroll
 * delta without measuring again. It refuses when the new offset leaves the first line, or when the
 * end items lack enough room against the paddings. Otherwise it shifts every scrollable item in
 * place and returns a new row that shares the same item list.
 */
package unnamed;

import androidx.compose.ui.unit.Density;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;

public final class MeasuredRow implements MeasureOutcome {
    public final MeasuredItem line;
    /**
     * Offset into the first line; copyShifted accepts new values only in the range from 0 up to,
     * but not including, that line's size with spacing.
     */
    public final int startIndex;
    public final boolean reversed;
    public final float scrollDelta;
    public final MeasureOutcome delegate;
    public final float offsetFraction;
    /**
     * When true, copyShifted always returns null.
     */
    public final boolean isFixed;
    public final TaskScope scope;
    public final Density density;
    public final long constraints;
    public final int maxLines;
    /**
     * Items of this row; copyShifted changes them in place, and the copy it returns shares this
     * list.
     */
    public final List placeables;
    public final int startPadding;
    public final int endPadding;
    public final int totalSize;
    public final ScrollAxis orientation;
    public final int beforeBound;
    public final int afterBound;

    public MeasuredRow(MeasuredItem line, int startIndex, boolean reversed, float scrollDelta, MeasureOutcome delegate,
            float offsetFraction, boolean isFixed, TaskScope scope, Density density, long constraints,
            int maxLines, List placeables, int startPadding, int endPadding, int totalSize, ScrollAxis orientation,
            int beforeBound, int afterBound) {
        this.line = line;
        this.startIndex = startIndex;
        this.reversed = reversed;
        this.scrollDelta = scrollDelta;
        this.delegate = delegate;
        this.offsetFraction = offsetFraction;
        this.isFixed = isFixed;
        this.scope = scope;
        this.density = density;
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
    public final Function2<Object, Object, Object> getRulers() {
        return this.delegate.getRulers();
    }

    @Override
    public final Function1<Object, Object> getPlacementScope() {
        return this.delegate.getPlacementScope();
    }

    @Override
    public final Function1<Object, Object> getCallbacks() {
        return this.delegate.getCallbacks();
    }

    // Returns a copy shifted by the given delta, or null when the shift cannot be applied in place.
    public final MeasuredRow copyShifted(int delta, boolean updateAnimations) {
        // Any failed condition (a fixed row, no items, no line, an offset out of range, or a
        // non-scrollable first or last item) falls through to null.
        if (!this.isFixed) {
            List items = this.placeables;
            if (!items.isEmpty()) {
                MeasuredItem line = this.line;
                if (line != null) {
                    int firstSize = line.sizeWithSpacing();
                    // For example, startIndex 10 with delta 4 gives 6, which is accepted if the
                    // first line's size is above 6; delta 12 gives -2 and is refused.
                    int newOffset = this.startIndex - delta;
                    if (newOffset >= 0 && newOffset < firstSize) {
                        MeasuredItem first = (MeasuredItem) CollectionsKt.first(items);
                        MeasuredItem last = (MeasuredItem) CollectionsKt.last(items);
                        if (!first.nonScrollable && !last.nonScrollable) {
                            // Backward scroll: for each end item, its far edge minus its padding
                            // must stay above -delta. For example, a first item of size 40 at
                            // offset -30 with padding 0 gives 10, so delta -10 returns null.
                            if (delta < 0) {
                                int min = Math.min((first.sizeWithSpacing() + first.offset) - this.startPadding, (last.sizeWithSpacing() + last.offset) - this.endPadding);
                                if (min <= -delta) {
                                    return null;
                                }
                            } else {
                                // Forward scroll: at each end, the padding minus the item offset
                                // must exceed delta. For example, paddings 8 and 8 with offsets 0
                                // and 2 give a minimum of 6, so delta 6 returns null and delta 5
                                // proceeds.
                                int min2 = Math.min(this.startPadding - first.offset, this.endPadding - last.offset);
                                if (min2 <= delta) {
                                    return null;
                                }
                            }
                            int size = items.size();
                            for (int i5 = 0; i5 < size; i5++) {
                                MeasuredItem item = (MeasuredItem) items.get(i5);
                                int[] offsets = item.placeableOffsets;
                                // Non-scrollable items keep their positions.
                                if (!item.nonScrollable) {
                                    // Items are changed before the copy exists, so this row and
                                    // the returned row both see the shifted values.
                                    item.offset += delta;
                                    // Odd slots hold the main-axis coordinates.
                                    for (int i6 = 0; i6 < offsets.length; i6++) {
                                        if ((i6 & 1) != 0) {
                                            offsets[i6] = offsets[i6] + delta;
                                        }
                                    }
                                    if (updateAnimations) {
                                        int size2 = item.placeables.size();
                                        // For each placeable, looks up the item's key in the
                                        // animator's animations and passes the result to
                                        // Helpers.consume.
                                        for (int i7 = 0; i7 < size2; i7++) {
                                            ItemAnimator animator = item.animator;
                                            Object key = item.key;
                                            Helpers.consume(((LookupMap) animator.animations).lookup(key));
                                        }
                                    }
                                }
                            }
                            // reversed stays true once any positive delta is applied; scrollDelta
                            // records this delta, and every other field carries over unchanged.
                            return new MeasuredRow(this.line, newOffset, this.reversed || delta > 0, delta, delegate, offsetFraction,
                                    isFixed, scope, density, constraints, maxLines, placeables,
                                    startPadding, endPadding, totalSize, orientation, beforeBound, afterBound);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final long getPackedSize() {
        // Packs width into the high 32 bits and height into the low 32 bits; the mask stops a
        // negative height from filling the width bits.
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
