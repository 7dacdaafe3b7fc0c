package unnamed;

public final class OffsetCalculator {
    public final CelestialBody source;
    public final Direction config;
    public final ObserverSite frame;
    public final double radius;
    public final double offset;

    public OffsetCalculator(CelestialBody source, Direction config, ObserverSite frame, double radius, double offset) {
        this.source = source;
        this.config = config;
        this.frame = frame;
        this.radius = radius;
        this.offset = offset;
    }

    public final double computeAngle(TimeStamp instant) {
        CelestialBody source = this.source;
        ObserverSite frame = this.frame;
        EquatorialPosition equatorial = AstroMath.equator(source, instant, frame);
        double altitude = AstroMath.horizon(instant, frame, equatorial.ra, equatorial.dec, RefractionMode.None).altitude;
        // The arcsine term is the apparent angular radius in degrees.
        return ((Math.asin(this.radius / equatorial.dist) * (180 / Math.PI) + altitude) - offset) * config.sign;
    }
}
