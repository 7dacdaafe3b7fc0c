/*
 * Draws a moon-phase icon into a DrawingScope: a dark disc, then a lit region, then an outline
 * ring of the same radius. The lit region is closed by two edges: an outer half circle and an
 * inner edge whose horizontal width is scaled by the cosine of the phase angle.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MoonPhaseDrawer implements Function1<Object, Object> {
    /**
     * At 0 degrees the lit area is empty, because cos is 1 and both edges trace the same arc. At
     * 90 degrees the inner edge is the vertical diameter, so half the disc is lit. At 180 degrees
     * waxing is false and cos is -1, so the two halves together fill the disc.
     */
    public final double angleDegrees;

    public MoonPhaseDrawer(double angle) {
        this.angleDegrees = angle;
    }

    @Override
    public final Object invoke(Object obj) {
        DrawingScope scope = (DrawingScope) obj;
        float centerX = Float.intBitsToFloat((int) (scope.getSize() >> 32)) / 2.0F;
        float centerY = Float.intBitsToFloat((int) (scope.getSize() & 0xFFFFFFFFL)) / 2.0F;
        long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xFFFFFFFFL;
        // 80% of half the smaller side; a 100 by 60 size gives 60 / 2 * 0.8 = 24.
        float radius = Math.min(Float.intBitsToFloat((int) (scope.getSize() >> 32)),
                Float.intBitsToFloat((int) (scope.getSize() & 0xFFFFFFFFL))) / 2.0F * 0.8F;

        long faceBgColor = ColorUtil.fromArgb(4280034096L);
        DrawingScope.drawCircle(scope, faceBgColor, radius, center, null, 120);
        long litColor = ColorUtil.fromArgb(4293783541L);
        double angle = this.angleDegrees;
        double cosAngle = Math.cos(Math.toRadians(angle));
        boolean waxing;
        if (angle < 180.0) {
            waxing = true;
        } else {
            waxing = false;
        }
        DrawPath path = PathFactory.create();
        int centerXBits = (int) (center >> 32);
        int centerYBits = (int) (center & 0xFFFFFFFFL);
        // Outer half circle, from top to bottom.
        for (int step = 0; step <= 60; step++) {
            // Steps of 3 degrees from -π/2 to π/2, which runs from the top of the circle to the
            // bottom, since y grows downward.
            double theta = step * Math.PI / 60.0 - Math.PI / 2;
            // cos(theta) is never negative here, so waxing puts this arc on the right and
            // otherwise on the left.
            float x = (waxing ? 1 : -1) * radius * (float) Math.cos(theta) + Float.intBitsToFloat(centerXBits);
            float y = (float) Math.sin(theta) * radius + Float.intBitsToFloat(centerYBits);
            if (step == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Inner edge back to the top, flattened horizontally by the cosine of the angle.
        for (int step = 60; -1 < step; step--) {
            double theta = step * Math.PI / 60.0 - Math.PI / 2;
            // A negative cosine flips the inner edge to the far side, so more than half the disc
            // is lit.
            float x = (waxing ? 1 : -1) * radius * (float) cosAngle * (float) Math.cos(theta)
                    + Float.intBitsToFloat(centerXBits);
            path.lineTo(x, (float) Math.sin(theta) * radius + Float.intBitsToFloat(centerYBits));
        }
        path.close();
        DrawingScope.drawPath(scope, path, litColor, null, 60);
        long markColor = ColorUtil.fromArgb(4288324533L);
        DrawingScope.drawCircle(scope, markColor, radius, center, new StrokeStyle(3.0F, 0.0F, 0, 0, 30), 104);
        return Unit.INSTANCE;
    }
}
