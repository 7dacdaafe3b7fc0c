/*
 * Computes a signed angle for a body seen from a site: its unrefracted horizon altitude plus its
 * apparent angular radius, minus a fixed offset, multiplied by the direction's sign.
 */
package unnamed;

public final class OffsetCalculator {
    public final CelestialBody body;
    public final Direction direction;
    public final ObserverSite site;
    public final double radius;
    public final double offset;

    public OffsetCalculator(CelestialBody body, Direction direction, ObserverSite site, double radius, double offset) {
        this.body = body;
        this.direction = direction;
        this.site = site;
        this.radius = radius;
        this.offset = offset;
    }

    public final double computeAngle(TimeStamp instant) {
        EquatorialPosition equatorial = AstroMath.equator(body, instant, site);
        // radius must use the same unit as the returned distance. For example, altitude -1 degree,
        // a radius term of 0.25 degree and offset -0.5 give -0.25, which is then multiplied by the
        // sign.
        double altitude = AstroMath.horizon(instant, site, equatorial.ra, equatorial.dec, RefractionMode.None).altitude;
        // The arcsine term is the apparent angular radius in degrees.
        return ((Math.asin(this.radius / equatorial.dist) * (180 / Math.PI) + altitude) - offset) * direction.sign;
    }
}
