package unnamed;

/**
 * Mercator projection with north up, the centre in the middle of the screen; the base of the
 * course-up projections, which rotate it by their angle.
 */
public class SolidShape implements Projection {

	private final float centerLat;
	private final float centerLon;
	private final float centerMercY;
	private final float scale;
	private final float pixelScale;
	private final float sin;
	private final float cos;
	/** -1 mirrors east to west. */
	private final int mirror;
	private final int width;
	private final int height;
	private final Point scratch = new Point();

	public SolidShape(GeoPoint center, float scale, int width, int height) {
		this(center, 0, 1, scale, width, height);
	}

	SolidShape(GeoPoint center, int angle, int mirror, float scale, int width, int height) {
		centerLat = center.lat;
		centerLon = center.lon;
		centerMercY = MathUtil.asinh((float) Math.tan(centerLat));
		this.scale = scale;
		// pixels per radian, as in GeoProjection3D
		pixelScale = 6.371001E06F * 3272 / scale;
		sin = (float) Math.sin(MathUtil.toRadians(angle));
		cos = (float) Math.cos(MathUtil.toRadians(angle));
		this.mirror = mirror;
		this.width = width;
		this.height = height;
	}

	public float getScale() {
		return scale;
	}

	public boolean isInside(float lat, float lon) {
		synchronized (scratch) {
			projectLatLon(lat, lon, scratch);
			return scratch.x >= 0 && scratch.x < width && scratch.y >= 0 && scratch.y < height;
		}
	}

	public Point projectLatLon(float lat, float lon, Point xy) {
		float east = MathUtil.normalizeAngle(lon - centerLon) * pixelScale;
		float north = (MathUtil.asinh((float) Math.tan(lat)) - centerMercY) * pixelScale;
		float right = east * cos - north * sin;
		float up = east * sin + north * cos;
		xy.setX((int) Math.floor(width / 2 + mirror * right + .5f));
		xy.setY((int) Math.floor(height / 2 - up + .5f));
		return xy;
	}

	public GeoPoint screenToLatLon(int x, int y, GeoPoint gp) {
		if (gp == null) {
			gp = new GeoPoint();
		}
		float right = mirror * (x - width / 2);
		float up = height / 2 - y;
		float east = right * cos + up * sin;
		float north = -right * sin + up * cos;
		gp.set(MathUtil.arctan(MathUtil.sinh(north / pixelScale + centerMercY)), east / pixelScale + centerLon);
		return gp;
	}
}
