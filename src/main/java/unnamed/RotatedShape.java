package unnamed;

/**
 * Mercator projection with the course up: north up turned by the angle in degrees.
 */
public class RotatedShape extends SolidShape {

	public RotatedShape(GeoPoint center, int angle, float scale, int width, int height) {
		super(center, angle, 1, scale, width, height);
	}
}
