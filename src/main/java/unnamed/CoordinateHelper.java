/*
 * Formats and computes geographic data: latitude bands, bearings, compass points, haversine
 * distances, UTM/MGRS conversion, decimal and degree-minute-second text, and GPX 1.1 export of
 * waypoints. The same class also carries Android and serialization behaviour through its many
 * interfaces, and the int `variant` picks which behaviour an instance gives. computeWindowMetrics
 * unwraps a Context and hands Activities to a bounds calculator chosen by SDK level; two of those
 * calculators are instances of this class. readFrom and writeTo convert between a protobuf
 * preference map and a preferences snapshot, and both rethrow checked failures through
 * sneakyThrow. The static constants are shared, immutable singletons built once when the class
 * loads.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.compose.runtime.Composer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * Formats coordinates, computes distances and bearings, converts to UTM/MGRS and writes GPX.
 * The instance variants also serve as window bounds calculators and as the preferences serializer.
 */
public final class CoordinateHelper implements WindowMetricsSource, DensityHelper, BoundsHelper, DataSerializer,
        ClearAction, MutationPolicy, CancelableTask, MessageInfoProvider, ChangeDetector, TextRangeSource {
    public static CoordinateHelper sharedInstance;

    /**
     * Each pair is (horizontal, vertical) bias, with -1 meaning left/top, 0 centre and 1
     * right/bottom, as the names pair them.
     */
    public static final BiasPoint TOP_LEFT = new BiasPoint(-1.0F, -1.0F);
    public static final BiasPoint TOP_CENTER = new BiasPoint(0.0F, -1.0F);
    public static final BiasPoint TOP_RIGHT = new BiasPoint(1.0F, -1.0F);
    public static final BiasPoint CENTER_LEFT = new BiasPoint(-1.0F, 0.0F);
    public static final BiasPoint CENTER = new BiasPoint(0.0F, 0.0F);
    public static final BiasPoint CENTER_RIGHT = new BiasPoint(1.0F, 0.0F);
    public static final BiasPoint BOTTOM_LEFT = new BiasPoint(-1.0F, 1.0F);
    public static final BiasPoint BOTTOM_CENTER = new BiasPoint(0.0F, 1.0F);
    public static final BiasPoint BOTTOM_RIGHT = new BiasPoint(1.0F, 1.0F);
    public static final HorizontalBias BIAS_START = new HorizontalBias(-1.0f);
    public static final HorizontalBias BIAS_CENTER = new HorizontalBias(0.0f);
    public static final VerticalBias VERTICAL_BIAS_START = new VerticalBias(-1.0f);
    public static final VerticalBias VERTICAL_BIAS_CENTER = new VerticalBias(0.0f);
    public static final VerticalBias VERTICAL_BIAS_END = new VerticalBias(1.0f);
    /**
     * Instances differ only by `variant`: computeBounds takes its legacy branch for variant 2 and
     * its reflection branch for every other variant, and toString names only variant 20.
     */
    public static final CoordinateHelper LEGACY_BOUNDS = new CoordinateHelper(2);
    public static final CoordinateHelper Q_BOUNDS = new CoordinateHelper(3);
    public static final CoordinateHelper VARIANT_4 = new CoordinateHelper(4);

    public static final TraceProvider TRACE_PROVIDER = new TraceProvider(18);
    public static final EqualityPolicy STRUCTURAL_EQUALITY_POLICY = new EqualityPolicy(29);
    public static final KeepPolicy KEEP_FIRST = new KeepPolicy(0);
    public static final KeepPolicy KEEP_SECOND = new KeepPolicy(1);
    public static final KeepPolicy KEEP_THIRD = new KeepPolicy(2);
    public static final TaggedValue TAGGED_DEFAULT = new TaggedValue(6, (byte) 0);
    public static final ModeOption MODE_FIRST = new ModeOption(0);
    public static final ModeOption MODE_SECOND = new ModeOption(1);
    public static final ModeOption MODE_THIRD = new ModeOption(2);
    public static final CoordinateHelper VARIANT_6 = new CoordinateHelper(6);
    public static final CoordinateHelper VARIANT_7 = new CoordinateHelper(7);
    public static final CoordinateHelper VARIANT_8 = new CoordinateHelper(8);
    public static final CoordinateHelper VARIANT_9 = new CoordinateHelper(9);
    public static final FloatRect UNSPECIFIED_RECT = new FloatRect(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    public static final CoordinateHelper VARIANT_11 = new CoordinateHelper(11);
    public static final CoordinateHelper VARIANT_12 = new CoordinateHelper(12);
    public static final CoordinateHelper VARIANT_13 = new CoordinateHelper(13);
    public static final CoordinateHelper VARIANT_14 = new CoordinateHelper(14);
    public static final CoordinateHelper VARIANT_15 = new CoordinateHelper(15);
    public static final CoordinateHelper VARIANT_16 = new CoordinateHelper(16);
    public static final CoordinateHelper VARIANT_17 = new CoordinateHelper(17);
    public static final CoordinateHelper VARIANT_18 = new CoordinateHelper(18);
    public static final CoordinateHelper VARIANT_19 = new CoordinateHelper(19);
    public static final CoordinateHelper STRUCTURAL_POLICY = new CoordinateHelper(20);
    public static final CoordinateHelper VARIANT_21 = new CoordinateHelper(21);
    public static final CoordinateHelper VARIANT_22 = new CoordinateHelper(22);
    public static final ErrorHelper ERROR_HELPER = new ErrorHelper(25);
    public static final CoordinateHelper VARIANT_24 = new CoordinateHelper(24);
    public static final CoordinateHelper VARIANT_25 = new CoordinateHelper(25);

    // Third flattening of the WGS84 ellipsoid
    private static final double THIRD_FLATTENING = 0.0016792203863837047;

    /**
     * Read by computeBounds and toString to choose behaviour; fixed at construction.
     */
    public final int variant;

    public CoordinateHelper(int variant) {
        this.variant = variant;
    }

    /**
     * UTM latitude band letter, latitude clamped to [-80, 84].
     */
    public static char latitudeBand(double latitude) {
        // Bands are 8° wide starting at -80°; e.g. 45° gives (45+80)/8 = 15.6, floored to 15,
        // which is 'T'. 84° gives 20, which the clamp pulls to 19 ('X'), and -90° is clamped to
        // -80, giving 'C'.
        return "CDEFGHJKLMNPQRSTUVWX".charAt(RangeUtils.clamp(
                (int) Math.floor((RangeUtils.clampDouble(latitude, -80.0, 84.0) + 80.0) / 8.0), 0, 19));
    }

    /**
     * Initial bearing from A to B in degrees [0..360).
     */
    public static double initialBearing(double lat1Deg, double lon1Deg, double lat2Deg, double lon2Deg) {
        double φ1 = toRadians(lat1Deg);
        double φ2 = toRadians(lat2Deg);
        double Δλ = toRadians(lon2Deg - lon1Deg);
        // y and x are the east and north components of the great-circle direction at A, so atan2
        // yields the signed bearing in (-π, π].
        double y = Math.sin(Δλ) * Math.cos(φ2);
        double x = Math.cos(φ1) * Math.sin(φ2) - Math.sin(φ1) * Math.cos(φ2) * Math.cos(Δλ);
        double θ = Math.atan2(y, x);
        // Shifting by 360 before the modulo maps negative angles into [0, 360); from (0,0) to
        // (0,-90) θ is -90°, which becomes 270.
        return (θ * 180.0 / Math.PI + 360.0) % 360.0;
    }

    /**
     * Convert a bearing to a compass point (16-wind rose).
     */
    public static String compassPoint(double bearing) {
        final String[] POINTS = new String[]{
                "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
                "S", "SSO", "SO", "OSO", "O", "ONO", "NO", "NNO"
        };
        // The double modulo folds negative or oversized bearings into [0, 360); -45 becomes 315.
        double deg = (bearing % 360.0 + 360.0) % 360.0;
        // Adding half a sector centres each name on its direction; 315 gives 326.25/22.5 = 14,
        // "NO", and 350 gives 16, which % 16 wraps to "N". A value exactly on a boundary, such as
        // 11.25, goes to the next sector, "NNE".
        int idx = (int) ((deg + 11.25) / 22.5) % 16; // 22.5° per sector
        return POINTS[idx];
    }

    // === DecimalDegrees ===
    public static String formatLatLon(CoordinateHelper helper, double latitude, double longitude) {
        // Uses the device locale, so the decimal separator may be a comma; the sign moves into the
        // hemisphere letter, with 'O' for west, and the helper argument is not read.
        return String.format(
                Locale.getDefault(),
                "%.5f\u00b0 %c, %.5f\u00b0 %c",
                Math.abs(latitude), latitude >= 0 ? 'N' : 'S', Math.abs(longitude), longitude >= 0 ? 'E' : 'O'
        );
    }

    /**
     * Haversine distance in meters between (lat1, lon1) and (lat2, lon2).
     */
    public static double haversineDistance(double lat1Deg, double lon1Deg, double lat2Deg, double lon2Deg) {
        // The diameter is used because atan2(√a, √(1−a)) is half the central angle, so multiplying
        // by 2R equals angle × R.
        final double earthDiameter = 1.27420176E07; // twice the mean Earth radius (meters)
        double φ1 = toRadians(lat1Deg);
        double φ2 = toRadians(lat2Deg);
        double Δφ = toRadians(lat2Deg - lat1Deg);
        double Δλ = toRadians(lon2Deg - lon1Deg);

        double a = Math.pow(Math.sin(Δφ / 2.0), 2.0)
                + Math.cos(φ1) * Math.cos(φ2)
                * Math.pow(Math.sin(Δλ / 2.0), 2.0);

        // E.g. (0,0) to (0,1): a = sin²(0.5°) ≈ 7.615e-5, atan2 gives ≈ 0.0087266 rad, and times
        // 12,742,017.6 that is ≈ 111,195 m.
        return Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * earthDiameter;
    }

    // === DegreesMinutesSeconds ===
    public static String toDegreesMinutesSeconds(double decimalDegree) {
        // The sign is dropped here; callers add the hemisphere letter themselves.
        double d = Math.abs(decimalDegree);
        int degrees = (int) Math.floor(d);
        double minFrac = (d - degrees) * 60.0;
        int minutes = (int) Math.floor(minFrac);
        double secRaw = (minFrac - minutes) * 60.0;
        // Rounding seconds to hundredths can reach 60.00, which the carries below fold into
        // minutes and degrees.
        secRaw = Math.round(secRaw * 100.0) / 100.0;

        // E.g. 0.99999999° gives 59 minutes and 59.99996 s, which rounds to 60.00; the carry makes
        // it 0 s and 60 minutes, and the next step turns that into 1° 00′ 00.00″.
        if (secRaw >= 60.0) {
            secRaw -= 60.0;
            minutes += 1;
        }
        if (minutes >= 60) {
            minutes -= 60;
            degrees += 1;
        }
        // Minutes are zero-padded to two digits and seconds to width five with two decimals, so
        // 10.5 renders as "10° 30′ 00.00″".
        return String.format(
                Locale.getDefault(),
                "%d° %02d′ %05.2f″",
                degrees, minutes, secRaw
        );
    }

    /**
     * Basic escaping for XML attribute/text.
     */
    public static String escapeXml(String s) {
        // '&' is replaced first so the ampersands added by the later replacements are not escaped
        // again; "a<b" becomes "a&lt;b", not "a&amp;lt;b". Double quotes are escaped because GPX
        // attributes are written in double quotes.
        return StringReplacer.replaceAll(StringReplacer.replaceAll(StringReplacer.replaceAll(
                StringReplacer.replaceAll(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;");
    }

    /**
     * Finds the language whose code equals the language part of a locale tag, or AUTO.
     */
    public static AppLanguage findByPrefix(String tag) {
        kotlin.enums.EnumEntries entries = AppLanguage.getEntries();
        java.util.Iterator iterator = entries.iterator();
        AppLanguage result = null;
        while (iterator.hasNext()) {
            AppLanguage language = (AppLanguage) iterator.next();
            String code = language.code;
            // Languages without a code, such as a fallback entry, can never match and are skipped.
            if (code == null) {
                continue;
            }
            String prefix = null;
            // The prefix is the lower-cased tag up to the dash that StringUtils.indexOf locates,
            // so "pt-BR" gives "pt"; a tag without a dash is used whole, and a null tag leaves the
            // prefix null, so nothing matches.
            if (tag != null) {
                String lower = tag.toLowerCase(Locale.ROOT);
                prefix = lower;
                int dash = StringUtils.indexOf(lower, '-', 0, 6);
                if (dash != -1) {
                    prefix = lower.substring(0, dash);
                }
            }
            // The first language in enum order whose code matches wins.
            if (code.equals(prefix)) {
                result = language;
                break;
            }
        }
        // No match, including a null or unknown tag, yields AUTO rather than null.
        if (result == null) {
            return AppLanguage.AUTO; // fallback
        }
        return result;
    }

    /**
     * Format distance in meters: "382 m", "1.2 km" (≥ 1 km) or "250 km" (≥ 100 km).
     */
    public static String formatDistance(double meters) {
        // The range test comes before rounding, so 999.6 m prints as "1000 m".
        if (meters < 1_000.0) {
            return Math.round(meters) + " m";
        } else if (meters < 100_000.0) {
            // One decimal in the device locale, e.g. 1,234 m gives "1.2 km".
            return String.format(Locale.getDefault(), "%.1f km", meters / 1000.0);
        } else {
            // From 100 km on, whole kilometres are shown, e.g. 250,400 m gives "250 km".
            return String.format(Locale.getDefault(), "%d km", Math.round(meters / 1000.0));
        }
    }

    public static double toRadians(double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * Convert WGS84 latitude/longitude to UTM (zones 1..60) using the Krüger series.
     */
    public static UtmPoint toUtm(double latitude, double longitude) {
        // Standard default zone:
        int zoneNumber = (int) Math.floor((longitude + 180.0) / 6.0) + 1;
        // Special cases (Norway/Svalbard):
        char band = latitudeBand(latitude);
        // Band V between 3°E and 12°E is forced to zone 32, and band X uses only zones 31, 33, 35
        // and 37 between 0° and 42°E.
        if (band == 'V' && longitude >= 3.0 && longitude < 12.0) zoneNumber = 32;
        if (band == 'X') {
            if (longitude >= 0 && longitude < 9) zoneNumber = 31;
            else if (longitude >= 9 && longitude < 21) zoneNumber = 33;
            else if (longitude >= 21 && longitude < 33) zoneNumber = 35;
            else if (longitude >= 33 && longitude < 42) zoneNumber = 37;
        }
        // Longitude 180 gives (360/6)+1 = 61, which the clamp pulls back to 60.
        zoneNumber = RangeUtils.clamp(zoneNumber, 1, 60);

        // Central meridian of the zone; zone 31 gives 30·6 − 180 + 3 = 3°.
        double lon0 = toRadians((zoneNumber - 1) * 6.0 - 180.0 + 3.0);
        double phi = toRadians(latitude);
        double λ = toRadians(longitude) - lon0;

        // Rectifying radius and the three series coefficients are built from THIRD_FLATTENING
        // together with precomputed terms.
        double rectifyingRadius = (Math.pow(THIRD_FLATTENING, 4.0) / 64.0 + 1.0000007049452766) * 6.367444657122589E06;
        double[] alpha = {Math.pow(THIRD_FLATTENING, 3.0) * 5.0 / 16.0 + 0.0008377303391211546,
                7.636907162209645e-07 - Math.pow(THIRD_FLATTENING, 3.0) * 3.0 / 5.0,
                Math.pow(THIRD_FLATTENING, 3.0) * 61.0 / 240.0};
        // conformal is atanh(sin φ); subtracting e·atanh(e·sin φ) and taking sinh gives tan of the
        // conformal latitude, which feeds the spherical transverse Mercator values xi and eta.
        double conformal = MiscUtils.atanh(Math.sin(phi));
        double eccentricity = Math.sqrt(THIRD_FLATTENING) * 2.0 / (1.0 + THIRD_FLATTENING);
        double t = Math.sinh(conformal - MiscUtils.atanh(Math.sin(phi) * eccentricity) * eccentricity);
        double xi = Math.atan2(t, Math.cos(λ));
        double eta = MiscUtils.atanh(Math.sin(λ) / Math.sqrt(t * t + 1.0));
        double eastingSum = eta;
        double northingSum = xi;
        // Adds the three harmonic corrections, j = 1..3, each scaled by alpha[j−1]; easting uses
        // sinh·cos terms and northing cosh·sin terms.
        for (int j = 1; j < 4; j++) {
            double coefficient = alpha[j - 1];
            double twoJ = j * 2;
            double angle = twoJ * xi;
            double cosTerm = Math.cos(angle) * coefficient;
            double hyperbolic = twoJ * eta;
            eastingSum = Math.sinh(hyperbolic) * cosTerm + eastingSum;
            double sinTerm = Math.sin(angle) * coefficient;
            northingSum += Math.cosh(hyperbolic) * sinTerm;
        }
        // 0.9996 is the UTM scale factor on the central meridian.
        double scale = rectifyingRadius * 0.9996;
        // 500,000 m is the false easting, so points on the central meridian get x = 500,000.
        double x = eastingSum * scale + 500000.0;
        double y = scale * northingSum;
        // Southern-hemisphere points get a 10,000,000 m false northing so y stays positive.
        if (latitude < 0.0) y += 1E07;

        // The band is recomputed from the same latitude, so it agrees with the band used for the
        // zone exceptions above.
        return new UtmPoint(zoneNumber, latitudeBand(latitude), x, y);
    }

    /**
     * Build a GPX 1.1 string from waypoints.
     */
    public static String toGpx(CoordinateHelper helper, ArrayList<Waypoint> items) {
        // The XML header and the gpx root element are written once; each waypoint then appends one
        // wpt element and the root is closed at the end.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<gpx version=\"1.1\" creator=\"" + escapeXml("Le Cap") + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");

        for (Waypoint wp : items) {
            String desc = wp.description;
            // Locale.ROOT keeps '.' as decimal separator regardless of device locale, with seven
            // decimals for both coordinates.
            sb.append(String.format(Locale.ROOT, "  <wpt lat=\"%.7f\" lon=\"%.7f\">\n", wp.latitude, wp.longitude));
            Number alt = wp.elevation;
            // Elevation is optional; a null elevation omits the ele element.
            if (alt != null) {
                sb.append(String.format(Locale.ROOT, "    <ele>%.1f</ele>\n", alt.doubleValue()));
            }
            // Instant.toString gives an ISO-8601 UTC timestamp as GPX expects.
            sb.append("    <time>" + Instant.ofEpochMilli(wp.timeMillis) + "</time>\n");
            sb.append("    <name>" + escapeXml(wp.name) + "</name>\n");
            // Blank or missing descriptions produce no desc element.
            if (!StringUtils.isBlank(desc)) {
                sb.append("    <desc>" + escapeXml(desc) + "</desc>\n");
            }
            sb.append("  </wpt>\n");
        }
        sb.append("</gpx>\n");
        return sb.toString();
    }

    /**
     * Returns the first candidate equal to the package's only signing certificate, or null when
     * there are no signatures, more than one, or no match.
     */
    public static final CertData findMatchingSignature(PackageInfo info, CertData... candidates) {
        Signature[] signatures = info.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            // Only signatures[0] is compared, which the length check above makes the sole
            // certificate.
            CertBytes certificate = new CertBytes(info.signatures[0].toByteArray());
            for (int i = 0; i < candidates.length; i++) {
                if (candidates[i].equals(certificate)) {
                    return candidates[i];
                }
            }
        }
        return null;
    }

    /**
     * Null info or null signatures yields false.
     */
    public static final boolean isGooglePublicSignedPackage(PackageInfo info) {
        if (info == null) {
            return false;
        }
        boolean acceptAllKnown = true;
        // For these two package names the full certificate list applies only when the app is a
        // system or updated system app; otherwise only the first entry of KnownCertificates.ALL is
        // accepted. Every other package is checked against the full list.
        if ("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName)) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            // system or updated system app
            acceptAllKnown = applicationInfo != null && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        }
        return info.signatures != null
                && (acceptAllKnown
                        ? findMatchingSignature(info, KnownCertificates.ALL)
                        : findMatchingSignature(info, KnownCertificates.ALL[0])) != null;
    }

    /**
     * Starting and cancelling do nothing for these instances.
     */
    @Override
    public void start() {}

    @Override
    public void reset(Clearable target) {
        // Clearing is delegated entirely to the target.
        target.clear();
    }

    @Override
    public boolean equivalent(Object first, Object second) {
        // Intrinsics.areEqual is null-safe: two nulls are equal, and a null never equals a
        // non-null value.
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    @Override
    public void cancel() {}

    @Override
    public float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Rect computeBounds(Activity activity) {
        try {
            // Variant 2 measures from the Display; every other variant reads the bounds through
            // reflection.
            switch (variant) {
                case 2:
                    {
                        Rect rect = new Rect();
                        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                        // getRectSize gives the app area, which can exclude the navigation bar.
                        defaultDisplay.getRectSize(rect);
                        // In multi-window mode the display rect is returned unchanged, since the
                        // window does not fill the screen.
                        if (!activity.isInMultiWindowMode()) {
                            // extend the bounds over the navigation bar when it fills the gap to the real size
                            Point point = new Point();
                            defaultDisplay.getRealSize(point);
                            Resources resources = activity.getResources();
                            // A missing resource gives identifier 0 and a bar height of 0, so both
                            // comparisons below test the unmodified edges.
                            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                            int navigationBarHeight;
                            if (identifier > 0) {
                                navigationBarHeight = resources.getDimensionPixelSize(identifier);
                            } else {
                                navigationBarHeight = 0;
                            }
                            int bottom = rect.bottom + navigationBarHeight;
                            // E.g. rect bottom 2148, bar 132, real height 2280: 2148+132 matches,
                            // so bottom becomes 2280; with a side bar in landscape the right edge
                            // is tested instead.
                            if (bottom == point.y) {
                                rect.bottom = bottom;
                            } else {
                                int right = rect.right + navigationBarHeight;
                                if (right == point.x) {
                                    rect.right = right;
                                }
                            }
                        }
                        return rect;
                    }
                default:
                    {
                        Configuration configuration = activity.getResources().getConfiguration();
                        Rect rect;
                        try {
                            // Reads the hidden windowConfiguration field and calls its getBounds
                            // through reflection.
                            Field declaredField = Configuration.class.getDeclaredField("windowConfiguration");
                            declaredField.setAccessible(true);
                            Object windowConfiguration = declaredField.get(configuration);
                            Object bounds = windowConfiguration.getClass().getDeclaredMethod("getBounds", null)
                                    .invoke(windowConfiguration, null);
                            // The bounds are copied into a new Rect, so callers can change the
                            // result without touching the configuration's object.
                            rect = new Rect((Rect) bounds);
                        } catch (Exception e) {
                            // Only the four reflection failures fall back; any other exception is
                            // rethrown.
                            if (!(e instanceof NoSuchFieldException) && !(e instanceof NoSuchMethodException)
                                    && !(e instanceof IllegalAccessException)
                                    && !(e instanceof InvocationTargetException)) {
                                throw e;
                            }
                            Log.w(WindowMetricsCompanion.TAG, e);
                            // Fallback computes the bounds with the API-P calculator.
                            rect = ApiPBounds.INSTANCE.computeBounds(activity);
                        }
                        return rect;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught without wrapping it, including checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public MessageInfo messageInfoFor(Class messageClass) {
        // Only LiteMessage subclasses are handled; any other class goes to ErrorHelper.fail.
        if (LiteMessage.class.isAssignableFrom(messageClass)) {
            try {
                // Calls dynamicCall(3) on the class's default instance and casts the result to
                // MessageInfo; any exception goes to ErrorHelper.failWith with the class name.
                return (MessageInfo) LiteMessage.defaultInstanceOf(messageClass.asSubclass(LiteMessage.class)).dynamicCall(3);
            } catch (Exception e) {
                ErrorHelper.failWith("Unable to get message info for ".concat(messageClass.getName()), e);
                return null;
            }
        }
        ErrorHelper.fail("Unsupported message type: ".concat(messageClass.getName()));
        return null;
    }

    @Override
    public WindowMetricsInfo computeWindowMetrics(Context context, DensityHelper densityHelper) {
        // unwrap to the nearest Activity or InputMethodService
        Context uiContext = context;
        // Walks base contexts until it reaches an Activity or InputMethodService, a wrapper whose
        // base is null, or a non-wrapper. In the last case it restores the original context, so an
        // Application stays the Application.
        while (true) {
            if (!(uiContext instanceof ContextWrapper)) {
                uiContext = context;
                break;
            }
            if (uiContext instanceof Activity || uiContext instanceof InputMethodService) {
                break;
            }
            ContextWrapper wrapper = (ContextWrapper) uiContext;
            if (wrapper.getBaseContext() == null) {
                break;
            }
            uiContext = wrapper.getBaseContext();
        }
        if (uiContext instanceof Activity) {
            Activity activity = (Activity) uiContext;
            int sdk = Build.VERSION.SDK_INT;
            // R and later use ApiRBounds, Q uses Q_BOUNDS (reflection), P uses ApiPBounds, and
            // older releases use LEGACY_BOUNDS (display measurement).
            Rect rect = (sdk >= Build.VERSION_CODES.R ? ApiRBounds.INSTANCE : sdk >= Build.VERSION_CODES.Q ? Q_BOUNDS : sdk >= Build.VERSION_CODES.P ? ApiPBounds.INSTANCE : LEGACY_BOUNDS)
                    .computeBounds(activity);
            BoundsWrapper bounds = new BoundsWrapper(rect);
            // Density is taken from the unwrapped Activity, not from the context passed in.
            float density = densityHelper.density(activity);
            return new WindowMetricsInfo(bounds, density);
        }
        // Any context that resolves to neither an Activity, an InputMethodService nor an
        // Application is rejected through ErrorHelper.fail.
        if (!(uiContext instanceof InputMethodService) && !(uiContext instanceof Application)) {
            ErrorHelper.fail("Must provide a UiContext or Application Context");
            return null;
        }
        // Non-Activity contexts get the full real display size of the default display, taken from
        // the original context's window service, at origin (0,0).
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        Rect rect = new Rect(0, 0, point.x, point.y);
        float density = densityHelper.density(context);
        return new WindowMetricsInfo(rect, density);
    }

    @Override
    public Object getDefaultValue() {
        // Builds a new MutablePrefs with flag true each call, whereas readFrom builds its own with
        // flag false.
        return new MutablePrefs(true);
    }

    @Override
    public boolean isSame(Object first, Object second) {
        // Reports every pair as different, so a change check never treats two values as the same.
        return false;
    }

    @Override
    public boolean isSupported(Class messageClass) {
        // Matches messageInfoFor: only LiteMessage subclasses are supported.
        return LiteMessage.class.isAssignableFrom(messageClass);
    }

    @Override
    public long rangeFor(TextLayoutInfo holder, int offset) {
        // Delegates to the layout's word boundary at offset; the long holds the range the layout
        // returns.
        return ((TextLayout) holder.layout).wordBoundary(offset);
    }

    public void drawableImage(Drawable drawable, androidx.compose.runtime.Composer composerHandle, int changedFlags) {
        ComposeRecorder composer = (ComposeRecorder) composerHandle;
        // The integer is this composable's group key; each startGroup is paired with the endGroup
        // below.
        composer.startGroup(257732500);
        // Bit value 4 marks the drawable as changed and 2 as unchanged, merged with the caller's
        // flags.
        int dirty = (composer.changed(drawable) ? 4 : 2) | changedFlags;
        // Skips the body only when the drawable is known unchanged ((dirty & 3) == 2), unless bit
        // 1 forces execution.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            androidx.compose.ui.Modifier modifier = SizeModifiers.fill(androidx.compose.ui.Modifier.Companion);
            boolean drawableChanged = composer.changed(drawable);
            Object callback = composer.rememberedValue();
            // The draw callback is rebuilt only for a new drawable or an empty remembered slot, so
            // recompositions with the same drawable reuse it.
            if (drawableChanged || callback == Composer.Companion.getEmpty()) {
                callback = new DrawableDrawCallback(drawable, 25);
                composer.updateRememberedValue(callback);
            }
            // Draws the drawable behind a modifier that fills the available size.
            LayoutBox.render(MiscUtils.drawBehind(modifier, (DrawCallback) callback), composer, 0);
        } else {
            // Skipping keeps the previously emitted content.
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endGroup();
        if (scope != null) {
            // A non-null restart scope is given a callback holding this instance, the flags and
            // the drawable, so the group can be recomposed later.
            scope.updateScope = new RecomposeCallback(this, changedFlags, 26, drawable);
        }
    }

    @Override
    public Object readFrom(InputStream stream, kotlin.coroutines.Continuation continuation) {
        try {
            PreferenceMapProto proto;
            try {
                // lets the checked parse exception be caught below
                if (false) {
                    throw (ProtoParseException) null;
                }
                // The stream must be a FileInputStream; any other class fails the cast, and the
                // outer catch rethrows that failure.
                proto = PreferenceMapProto.parseFrom((FileInputStream) stream);
            } catch (ProtoParseException e) {
                // Parse failures are reported as preference corruption, keeping the parse
                // exception as the cause.
                throw new PrefsCorruptionException("Unable to parse preferences proto.", e);
            }
            MutablePrefs prefs = new MutablePrefs(false);
            // Checked before the entries are added, so the map is confirmed writable before any
            // set call.
            prefs.checkNotFrozen();
            Map map = proto.getPreferencesMap();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                PrefValue value = (PrefValue) entry.getValue();
                int valueCase = value.valueCase();
                // A value case of 0 maps to -1 and is treated as corruption; other cases are
                // translated through ValueCaseSwitch.MAP.
                switch (valueCase == 0 ? -1 : ValueCaseSwitch.MAP[ValueUtils.ordinalOf(valueCase)]) {
                    case -1:
                        throw new PrefsCorruptionException("Value case is null.", null);
                    case 1:
                        prefs.set(new PrefKey(key), value.getBooleanValue());
                        continue;
                    case 2:
                        prefs.set(new PrefKey(key), value.getFloatValue());
                        continue;
                    case 3:
                        prefs.set(new PrefKey(key), value.getDoubleValue());
                        continue;
                    case 4:
                        prefs.set(new PrefKey(key), value.getIntValue());
                        continue;
                    case 5:
                        prefs.set(new PrefKey(key), value.getLongValue());
                        continue;
                    case 6:
                        prefs.set(new PrefKey(key), value.getStringValue());
                        continue;
                    case 7:
                        {
                            PrefKey prefKey = new PrefKey(key);
                            ProtoStringList strings = value.getStringSetValue().getStrings();
                            // The proto string list is turned into a set, so duplicate strings
                            // collapse into one.
                            prefs.set(prefKey, CollectionUtils.toSet(strings));
                            continue;
                        }
                    case 8:
                        {
                            PrefKey prefKey = new PrefKey(key);
                            ByteStringData bytes = value.getBytesValue();
                            int size = bytes.size();
                            byte[] data;
                            // Empty byte values share ProtoInternal.EMPTY_BYTES instead of a new
                            // zero-length array.
                            if (size == 0) {
                                data = ProtoInternal.EMPTY_BYTES;
                            } else {
                                data = new byte[size];
                                bytes.copyTo(size, data);
                            }
                            prefs.set(prefKey, data);
                            continue;
                        }
                    case 9:
                        // A value whose case maps to 9 is also reported as corruption.
                        throw new PrefsCorruptionException("Value not set.", null);
                    default:
                        // Checks.unreachable handles mapped values outside 1..9.
                        Checks.unreachable();
                        return null;
                }
            }
            // The filled MutablePrefs is converted into the preferences object handed back to the
            // caller.
            return prefs.toPreferences();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String formatPosition(CoordinateFormat format, double latitude, double longitude) {
        // Ordinal 0 gives decimal degrees, 1 degrees-minutes-seconds, 2 UTM and 3 MGRS; any other
        // ordinal reaches Checks.unreachable.
        int ordinal = format.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        // MGRS: zone + band, 100 km square letters, 5-digit easting and northing
                        UtmPoint utm = toUtm(latitude, longitude);
                        double northing = utm.northing;
                        int zone = utm.zone;
                        // Column letters cycle in three sets of eight; zone 31 gives (30 % 3)·8 =
                        // 0, so "ABCDEFGH", and zone 32 gives 8, so "JKLMNPQR".
                        int setStart = (zone - 1) % 3 * 8;
                        String columnLetters = "ABCDEFGHJKLMNPQRSTUVWXYZ".substring(setStart, setStart + 8);
                        double easting = utm.easting;
                        // The 100 km column comes from the easting's hundreds of kilometres;
                        // easting 448,251 gives 4 − 1 = 3, 'D'.
                        char column = columnLetters.charAt(RangeUtils.clamp((int) Math.floor(easting / 100000.0) - 1, 0, 7));
                        int rowOffset = zone % 2 == 0 ? 5 : 0;
                        // Even zones shift the row letter by 5. For zone 31, northing 5,411,932
                        // gives 54 % 20 = 14, 'Q'.
                        char row = "ABCDEFGHJKLMNPQRSTUV".charAt(((int) Math.floor(northing / 100000.0) + rowOffset) % 20);
                        long divisor = (long) Math.pow(10.0, 0.0);
                        // The remainders below 100 km are padded to five characters, e.g. 48251
                        // and 11932, giving "31T DQ 48251 11932".
                        String eastingDigits = StringUtils.padStart(5, String.valueOf((long) (easting % 100000.0) / divisor));
                        String northingDigits = StringUtils.padStart(5, String.valueOf((long) (northing % 100000.0) / divisor));
                        return "" + zone + utm.band + " " + column + row + " " + eastingDigits + " " + northingDigits;
                    }
                    Checks.unreachable();
                    return null;
                }
                UtmPoint utm = toUtm(latitude, longitude);
                // UTM text rounds easting and northing to whole metres, with two spaces before "E"
                // and before "N".
                return "" + utm.zone + utm.band + "  E " + Math.round(utm.easting) + "  N " + Math.round(utm.northing);
            }
            // Each part is formatted as an absolute value, and the hemisphere letter ('O' for
            // west) carries the sign.
            String latitudeText = toDegreesMinutesSeconds(latitude);
            char latitudeHemisphere = latitude >= 0.0 ? 'N' : 'S';
            String longitudeText = toDegreesMinutesSeconds(longitude);
            char longitudeHemisphere = longitude >= 0.0 ? 'E' : 'O';
            return new StringBuilder(latitudeText).append(" ").append(latitudeHemisphere).append(", ")
                    .append(longitudeText).append(" ").append(longitudeHemisphere).toString();
        }
        // Ordinal 0 delegates to formatLatLon with this instance.
        return formatLatLon(this, latitude, longitude);
    }

    @Override
    public String toString() {
        // Only variant 20 has its own name; every other variant uses Object's default.
        switch (variant) {
            case 20:
                return "StructuralEqualityPolicy";
            default:
                return super.toString();
        }
    }

    @Override
    public Object writeTo(Object preferences, OutputStream stream, kotlin.coroutines.Continuation continuation) {
        // Each snapshot entry becomes one PrefValue, stored under the key's name in the map
        // builder.
        Map map = ((PrefsSnapshot) preferences).asMap();
        MessageBuilder mapBuilder = PreferenceMapProto.newBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            PrefKey key = (PrefKey) entry.getKey();
            Object value = entry.getValue();
            String name = key.name;
            PrefValue protoValue;
            if (value instanceof Boolean) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                boolean booleanValue = (Boolean) value;
                // copyOnWrite runs before each change to the builder's instance, so a message
                // already built from that builder is left unchanged.
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setBooleanValue(booleanValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof Float) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                float floatValue = ((Number) value).floatValue();
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setFloatValue(floatValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof Double) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                double doubleValue = ((Number) value).doubleValue();
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setDoubleValue(doubleValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof Integer) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                int intValue = ((Number) value).intValue();
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setIntValue(intValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof Long) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                long longValue = ((Number) value).longValue();
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setLongValue(longValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof String) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                String stringValue = (String) value;
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setStringValue(stringValue);
                protoValue = (PrefValue) valueBuilder.build();
            } else if (value instanceof Set) {
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                MessageBuilder setBuilder = StringSetProto.newBuilder();
                Iterable strings = (Set) value;
                setBuilder.copyOnWrite();
                ((StringSetProto) setBuilder.instance).addAllStrings(strings);
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setStringSetValue((StringSetProto) setBuilder.build());
                protoValue = (PrefValue) valueBuilder.build();
            } else {
                if (!(value instanceof byte[])) {
                    // Any other value type is rejected through Checks.illegalState with the class
                    // name.
                    Checks.illegalState("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
                    return null;
                }
                MessageBuilder valueBuilder = PrefValue.newBuilder();
                byte[] bytes = (byte[]) value;
                // The bytes are copied into a ByteStringData, from offset 0 for the full length.
                ByteStringData byteString = ByteStringData.copyFrom(bytes, 0, bytes.length);
                valueBuilder.copyOnWrite();
                ((PrefValue) valueBuilder.instance).setBytesValue(byteString);
                protoValue = (PrefValue) valueBuilder.build();
            }
            mapBuilder.copyOnWrite();
            ((PreferenceMapProto) mapBuilder.instance).mutablePreferencesMap().put(name, protoValue);
        }
        LiteMessageBase message = (PreferenceMapProto) mapBuilder.build();
        int serializedSize = message.serializedSize(null);
        // The output buffer is the message size capped at 4096, so small messages do not allocate
        // a full buffer.
        int bufferSize = serializedSize > 4096 ? 4096 : serializedSize;
        CodedOutput output = new CodedOutput((OutputSink) stream, bufferSize);
        message.writeTo(output);
        // Bytes still held in the buffer are flushed; without this the end of the message would
        // not reach the stream.
        if (output.position > 0) {
            output.flushBuffer();
        }
        return Unit.INSTANCE;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions escape undeclared; the RuntimeException
        // return type lets callers write "throw sneakyThrow(e)", but the method always throws and
        // never returns.
        throw (T) thrown;
    }
}
