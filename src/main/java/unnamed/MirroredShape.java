package unnamed;

/**
 * Mercator projection with the course up, mirrored east to west.
 */
public class MirroredShape extends SolidShape {

	public MirroredShape(GeoPoint center, int angle, float scale, int width, int height) {
		super(center, angle, -1, scale, width, height);
	}
}
