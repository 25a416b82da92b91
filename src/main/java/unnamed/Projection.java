package unnamed;

/**
 * Maps positions (latitude and longitude in radians) to screen pixels and back.
 */
public interface Projection {

	/** The map scale the projection was made for. */
	float getScale();

	/** True if the position is on the screen. */
	boolean isInside(float lat, float lon);

	/** Puts the screen position of lat/lon into xy and returns it. */
	Point projectLatLon(float lat, float lon, Point xy);

	/** Puts the position under the screen pixel x/y into gp (a new one if null) and returns it. */
	GeoPoint screenToLatLon(int x, int y, GeoPoint gp);
}
