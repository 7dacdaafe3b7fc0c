/*
 * Immutable value holder for an alignment, a size function, a size animation spec and a clip flag.
 * It supports value equality, hashing and a readable string form.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChangeSize {
    public final AlignmentSpec alignment;
    public final Function1<Object, Object> size;
    public final SizeAnimationSpec animationSpec;
    public final boolean clip;

    public ChangeSize(AlignmentSpec alignment, Function1<Object, Object> size, SizeAnimationSpec animationSpec, boolean clip) {
        this.alignment = alignment;
        this.size = size;
        this.animationSpec = animationSpec;
        this.clip = clip;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChangeSize)) {
            return false;
        }
        ChangeSize changeSize = (ChangeSize) obj;
        // Uses Intrinsics.areEqual, a null-safe equals, on each object field. All four fields must
        // match for the objects to be equal.
        if (!Intrinsics.areEqual(this.alignment, changeSize.alignment) || !Intrinsics.areEqual(this.size, changeSize.size) || !Intrinsics.areEqual(this.animationSpec, changeSize.animationSpec) || this.clip != changeSize.clip) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over alignment, size, animationSpec and then clip. These
        // three object fields must be non-null here, because their hashCode is called directly.
        return Boolean.hashCode(this.clip) + ((this.animationSpec.hashCode() + ((this.size.hashCode() + (this.alignment.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChangeSize(alignment=" + this.alignment + ", size=" + this.size + ", animationSpec=" + this.animationSpec + ", clip=" + this.clip + ')';
    }
}
