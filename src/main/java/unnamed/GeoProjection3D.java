/*
 * Projects latitude and longitude in radians onto a tilted perspective view. projectLatLon turns a
 * point into Mercator offsets from the center, scales them by pixelScale and rotates them by the
 * bearing into a flat plane. planeToScreen then divides by depth, so distant plane rows bunch
 * toward a horizon, and screenToLatLon runs that path backwards through screenToPlane. recompute,
 * called by the constructor, caches every layout value, the bearing trig, the four corner points
 * and the lat/lon box that isInside tests. The projection methods read only those cached values.
 */
package unnamed;

public class GeoProjection3D implements Projection {

    /** Bearing offset (for heading up), in radians.  0 -> North is up */
    private float bearing;
    private int bearingDegrees;

    /** Center of the map, in radians */
    protected float centerLat = 0f;
    protected float centerLon = 0f;

    /**
     * Divides scaledRadius to give pixelScale, so a larger scale yields fewer pixels per radian.
     */
    private final float scale;
    private final int width;
    private final int height;

    private int radiusFactor = 3272;
    private float scaledRadius;
    /**
     * scaledRadius is still 0 when fields initialize, so this stays 0 until recompute sets it.
     */
    protected float circumference = (float) (Math.PI*2f) * scaledRadius;


    /**
     * Lower clamp on the perspective divisor in planeToScreen; with height 100, recompute makes it
     * about 9.5.
     */
    private float minDepth;

    /**
     * Fractions of height: topRatio places bottomY (the row where the plane origin lands),
     * baseRatio gives baseY and midRatio gives midY, the gap from bottomY up to the horizon row.
     */
    private float topRatio = 0.6f;
    private float baseY;
    private float baseRatio = 0.9f;
    private float floatWidth;

    private float sinBearing;
    private float cosBearing;
    private float midRatio = 0.68f;
    private float midY;
    private float bottomY;
    private float halfWidth;
    private float originY;
    private float groundOffset;
    private float pixelScale;

    /**
     * Start inverted so the first expandBounds call sets them; they are never reset, so another
     * recompute can only widen the box.
     */
    private float minLat = Float.MAX_VALUE;
    private float maxLat = -Float.MAX_VALUE;
    private float minLon = Float.MAX_VALUE;
    private float maxLon = -Float.MAX_VALUE;

    /**
     * Filled by recompute; isInside walks them as a closed quad, bottomLeft, topLeft, topRight,
     * bottomRight.
     */
    public GeoPoint topLeft;
    public GeoPoint bottomLeft;
    public GeoPoint topRight;
    public GeoPoint bottomRight;
    private Point center = new Point();
    private Point scratch = new Point();
    private float tanCenterLat;    // tangent of latitude, at center of map
    private float centerMercY;
    private float lonScale;

    /**
     * Compared by identity in projectRelative; the cached unit offsets and factors below belong to
     * this object.
     */
    private GeoReference referenceFrame;
    private int refLonUnits;
    private int refLatUnits;
    private float yFactor;
    private float xFactor;

    protected static final Logger log = Logger.getLogger(GeoProjection3D.class, 3);

    public GeoProjection3D(GeoPoint center, int bearingDegrees, float scale, int width, int height) {
        this.bearing = MathUtil.toRadians(bearingDegrees);
        this.bearingDegrees = bearingDegrees;
        this.centerLat = center.lat;
        this.centerLon = center.lon;
        this.scale = scale;
        this.width = width;
        this.height = height;
        recompute();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Tests are ordered cheapest first: the axis-aligned box, then each quad edge. The first
     * failing test bumps its own counter, so the counters show which test rejects points.
     */
    public boolean isInside(float lat, float lon) {
        if (lat < minLat) {
            countBelowMinLat++;
            return false;
        }
        if (lat > maxLat) {
            countAboveMaxLat++;
            return false;
        }
        if (lon < minLon) {
            countBelowMinLon++;
            return false;
        }
        if (lon > maxLon) {
            countAboveMaxLon++;
            return false;
        }
        if (!isLeftOf(bottomLeft, topLeft, lat, lon)) {
            countLeftEdge++;
            return false;
        }
        if (!isLeftOf(topLeft, topRight, lat, lon)) {
            countTopEdge++;
            return false;
        }
        if (!isLeftOf(topRight, bottomRight, lat, lon)) {
            countRightEdge++;
            return false;
        }
        if (!isLeftOf(bottomRight, bottomLeft, lat, lon)) {
            countBottomEdge++;
            return false;
        }

        countInside++;
        return true;
    }

    int countBelowMinLat;
    int countAboveMaxLat;
    int countBelowMinLon;
    int countAboveMaxLon;
    int countLeftEdge;
    int countTopEdge;
    int countRightEdge;
    int countBottomEdge;
    int countInside;

    /**
     * Sign of a 2D cross product with lat as the first axis; d <= 0 passes, so points on the edge
     * count. For the edge (0,0)->(1,0) and point lat 0.5, d is -1 at lon 1 (true) and +1 at lon -1
     * (false).
     */
    private boolean isLeftOf(GeoPoint p1, GeoPoint p2, float lat, float lon) {
        double d = (lat - p1.lat)*(p2.lon -p1.lon) - (lon -p1.lon)*(p2.lat -p1.lat);
        if (d <= 0)
            return true;
        return false;
    }

    public boolean isFixedScale() {
        return false;
    }

    /**
     * The endpoints go into plane space, where a perpendicular offset of width plane units is
     * added on each side. The four offset corners are projected back, so the band narrows with
     * distance.
     */
    public float layoutSegment(int[] xs, int[] ys, int pos, int width, Point p1a, Point p1b, Point p2a, Point p2b) {
        int pos2 = pos + 1;
        GeoPoint gp1 = screenToPlane(xs[pos], ys[pos], null);
        GeoPoint gp2 = screenToPlane(xs[pos2], ys[pos2], null);

        float x = gp2.lon-gp1.lon;
        float y = gp2.lat-gp1.lat;
        // Scales the segment vector to length width; the offsets are rounded to ints.
        float mag = width / (float) Math.sqrt(x*x +y*y);
        int offsetX = (int) (Math.abs(mag * y) +.5f);
        int offsetY = (int) (Math.abs(mag * x) +.5f);
        int signX = 1;
        int signY = 1;
        // These signs make (dx1, dy1) equal mag*(y, -x), perpendicular to the segment: x=3, y=4,
        // width=10 gives mag 2 and (8, -6).
        if (y < 0)
            signX = -1;
        if (x > 0)
            signY = -1;

        float dx1 = signX * offsetX;
        float dy1 = signY * offsetY;

        // The b points lie on the plus side of the offset and the a points on the minus side, at
        // each end.
        planeToScreen(gp1.lon + dx1, gp1.lat + dy1, p1b);
        planeToScreen(gp1.lon - dx1, gp1.lat - dy1, p1a);
        planeToScreen(gp2.lon + dx1, gp2.lat + dy1, p2b);
        planeToScreen(gp2.lon - dx1, gp2.lat - dy1, p2a);

        float rotation;
        // arctan(y/x) cannot tell (x,y) from (-x,-y), so reversed segments get the same rotation;
        // a vertical segment gets ±π/2.
        if (x != 0f)
            rotation = MathUtil.arctan(y/x);
        else if (y > 0f)
            rotation = 1.5707964F;
        else
            rotation = -1.5707964F;
        return rotation;
    }

    public void recompute() {
        // pixelScale converts radians of Mercator offset into plane units.
        scaledRadius = 6.371001E06F * radiusFactor;
        pixelScale = scaledRadius / scale;

        circumference = (float) (Math.PI*2f) * scaledRadius;

        tanCenterLat = (float) Math.tan(centerLat);
        centerMercY = MathUtil.asinh(tanCenterLat);

        // For height 100: midY 68, baseY 90, bottomY 60, so originY = 90/(68/60-1) = 675.
        midY = height * midRatio;
        baseY = height * baseRatio;
        bottomY = height * topRatio;
        originY = (baseY / (((midY)/(bottomY))-1));

        // Continuing height 100: 675 - 90/(68/(100-675)-1) ≈ 755.5, and minDepth ≈ 90+675-755.5 ≈
        // 9.5.
        groundOffset = originY - baseY / (((midY)/(height - originY))-1);

        minDepth = baseY + originY - groundOffset;

        floatWidth = width;
        halfWidth = width /2;

        // The plane origin projects here, at (halfWidth, bottomY).
        center = new Point((int) halfWidth, (int) bottomY);

        cosBearing = (float) Math.cos(bearing);
        sinBearing = (float) Math.sin(bearing);

        // scale along the screen's vertical axis, measured with bearing 0
        GeoPoint p1 = new GeoPoint();
        GeoPoint p2 = new GeoPoint();
        float tmp = bearing;
        bearing = 0;
        // planeScreenToLatLon reads neither bearing nor perspective fields. lonScale is the flat
        // pixels per radian of latitude between row 0 and row groundOffset.
        p1 = planeScreenToLatLon(width / 2, 0, p1);
        p2 = planeScreenToLatLon(width / 2, (int) groundOffset, p2);
        bearing = tmp;
        lonScale = groundOffset / (p1.lat - p2.lat);

        // determine bounding box
        int margin = 16;
        topLeft = screenToLatLon(0, margin, topLeft);
        expandBounds(topLeft);
        bottomLeft = screenToLatLon(0, height - margin, bottomLeft);
        expandBounds(bottomLeft);
        topRight = screenToLatLon(width, margin, topRight);
        expandBounds(topRight);
        bottomRight = screenToLatLon(width, height - margin, bottomRight);
        expandBounds(bottomRight);
    }

    private void expandBounds(GeoPoint p) {
        if (p.lat > maxLat)
            maxLat = p.lat;
        if (p.lat < minLat)
            minLat = p.lat;
        if (p.lon > maxLon)
            maxLon = p.lon;
        if (p.lon < minLon)
            minLon = p.lon;
    }

    /**
     * Convert from offsets relative to a reference point.  Used so that drawing
    * doesn't have to account for having "center" in the view
    */
    public Point projectRelative(short dlat, short dlon, Point xy, GeoReference ref) {
        // A new reference recomputes its offset from the center in the same units as dlat/dlon,
        // since 1.569612e-07 is about 1/6.371001E06.
        if (ref != referenceFrame) {
            refLonUnits = (int) ((centerLon - ref.lon) * 6.371001E06F);
            refLatUnits = (int) ((centerLat - ref.lat) * 6.371001E06F);

            yFactor = pixelScale*1.569612e-07F;
            xFactor = lonScale*1.569612e-07F;
            referenceFrame = ref;
        }
        // dlon - refLonUnits is the point's longitude minus centerLon, scaled linearly; latitude
        // is also linear here, with no Mercator step as in projectLatLon.
        float relLon = yFactor * (dlon - refLonUnits);
        float relLat = xFactor * (dlat - refLatUnits);
        return planeToScreen(relLon * cosBearing - relLat * sinBearing, relLon * sinBearing + relLat * cosBearing, xy);
    }

    public boolean isInsideRelative(short dlat, short dlon, GeoReference ref) {
        // Turns the short offsets back into radians and runs the full isInside test, without the
        // cache.
        return isInside(dlat * 1.569612e-07F + ref.lat, dlon * 1.569612e-07F + ref.lon);
    }


    /**
     * Compute scale from two geographic points and their screen positions.
     */
    public float computeScale(GeoPoint gp1, GeoPoint gp2, Point sp1, Point sp2) {
        try {
            int deltaX = Math.abs(sp2.getX() - sp1.getX());
            int deltaY = Math.abs(sp2.getY() - sp1.getY());
            float deltaLat = Math.abs(gp1.getLat() - gp2.getLat());
            float deltaLon = Math.abs(gp1.getLon() - gp2.getLon());

            float deltaMinor;
            int deltaMinorPixels;
            // Keeps the axis with more degrees per pixel: deltaLat 2 over 100 px beats deltaLon 1
            // over 100 px.
            if (deltaLon/deltaX < deltaLat/deltaY) {
                deltaMinor = deltaLat;
                deltaMinorPixels = deltaY;
            } else {
                deltaMinor = deltaLon;
                deltaMinorPixels = deltaX;
            }

            // Circumference per degree divided by pixels per degree; with the example, 50
            // px/degree gives circumference/360/50.
            return (circumference / 360f) / (deltaMinorPixels/ deltaMinor);
        } catch (NullPointerException npe) {
            return Float.MAX_VALUE;
        }
    }

    public GeoPoint screenToLatLon(int x, int y, GeoPoint gp) {
        gp = screenToPlane(x, y, gp);

        // Undoes the rotation in projectLatLon, so lat2 holds the longitude offset and lon2 the
        // Mercator offset.
        float lat2 = gp.lat * sinBearing + gp.lon * cosBearing;
        float lon2 = -gp.lon * sinBearing + gp.lat * cosBearing;

        // lon2 feeds latitude: arctan(sinh(y)) inverts the asinh(tan(lat)) Mercator step.
        float mercY = lon2 / pixelScale + centerMercY;
        float lat = MathUtil.arctan(MathUtil.sinh(mercY));
        float lon = lat2 / pixelScale + centerLon;

        gp.set(lat,lon);
        return gp;
    }

    private Point planeToScreen(float distX, float distY, Point xy) {
        // Scale by 1/(baseY+distY), with the divisor clamped at minDepth
        float depth = baseY +distY;
        // Rows far behind the viewer would otherwise make the divisor tiny or negative.
        if (depth < minDepth)
            depth = minDepth;
        // Height 100: distY 0 maps to row 60; distY 90 gives depth 180 and row 60-34 = 26; as
        // distY grows, rows approach 60-68 = -8.
        xy.setY((int) (((bottomY - (distY*midY)/depth)) +.5f));

        xy.setX((int) ((((baseY *distX)/depth) +.5f) +halfWidth));
        return xy;
    }

    private GeoPoint screenToPlane(int x, int y, GeoPoint gp) {
        if (gp == null)
            gp = new GeoPoint();

        // Inverts planeToScreen's row formula: row 26 gives pixOffset 34 and distY 90. Row bottomY
        // gives 0, and the row midY above it divides by zero.
        float pixOffset = bottomY - y;
        float distY = baseY / (((midY)/(pixOffset))-1) ;
        float distX = (x - halfWidth) / baseY * (baseY + distY);

        // These hold plane coordinates, not angles; callers must not treat them as degrees.
        gp.lat = distY;
        gp.lon = distX;
        return gp;
    }

    private GeoPoint planeScreenToLatLon(int x, int y, GeoPoint gp) {
        // A flat mapping with no perspective or rotation, used only by recompute to measure
        // lonScale.
        int shiftedX = (int) (x-halfWidth);
        float mercY = (originY - y) /pixelScale + centerMercY;
        gp.set(MathUtil.arctan(MathUtil.sinh(mercY)), shiftedX/pixelScale +centerLon );
        return gp;
    }

    public Point project(GeoPoint gp, Point xy) {
        return projectLatLon(gp.lat, gp.lon, xy);
    }

    public Point projectLatLon(float lat, float lon, Point xy) {
        // Longitude offset is linear and latitude offset is the Mercator difference, both in plane
        // units.
        float longitude =  MathUtil.normalizeAngle(lon - centerLon)*pixelScale; // use for x
        float mercY = MathUtil.asinh((float) Math.tan(lat));
        float distY = (mercY - centerMercY) * pixelScale; // use for y

        // Rotates by the bearing; screenToLatLon applies the inverse rotation.
        float metersA = longitude * cosBearing - distY * sinBearing; // longitude rotator
        float metersB = longitude * sinBearing + distY * cosBearing; // mercY rotator

        return planeToScreen(metersA, metersB, xy);
    }

    public float getMinLat() {
        return minLat;
    }

    public float getMaxLat() {
        return maxLat;
    }

    public float getMinLon() {
        return minLon;
    }

    public float getMaxLon() {
        return maxLon;
    }

    public Point getCenter() {
        return center;
    }

    public void setFromScreenPercent(GeoPoint topLeft, int percentX, int percentY) {
        // Mutates the given point, moving it by a percentage of the screen size via the shared
        // scratch point; the percent math uses integer division.
        project(topLeft, scratch);
        screenToLatLon(width * percentX / 100 + scratch.x, height * percentY / 100 + scratch.y, topLeft);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // 57.295776 is 180/π, so the values print in degrees.
        buf.append("Proj3d: ").append(centerLat * 57.295776F).append("/").append(centerLon * 57.295776F).append(" s:").append(scale).append(" u").append(bearing * 57.295776F);
        return buf.toString();
    }

    public int scaleAtRow(int eye, int y) {
        // The same depth as screenToPlane, returned as scale times (baseY+distY)/baseY: row 26 at
        // height 100 gives twice the scale, and bottomY gives the scale itself.
        float pixOffset = bottomY - y;
        float distY = baseY / (((midY)/(pixOffset))-1);
        float scale = 1.0f / baseY * (baseY + distY);
        return (int) (this.scale * scale);
    }

    public int getRadiusFactor() {
        return radiusFactor;
    }

    public String getName() {
        return "Proj3D";
    }
}
