package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The paint context of the map: the graphics, the size, the projection and two points for the
 * screen positions of a line's ends.
 */
public class MapCanvas {

	public Graphics graphics;
	public final int width;
	public final int height;
	public final Point fromPoint = new Point();
	public final Point toPoint = new Point();
	/** The bounds of what the screen shows, in radians. */
	public float minLat;
	public float maxLat;
	public float minLon;
	public float maxLon;
	private Projection projection;

	public MapCanvas(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Projection getProjection() {
		return projection;
	}

	void setProjection(Projection projection) {
		GeoPoint[] corners = { projection.screenToLatLon(0, 0, null), projection.screenToLatLon(width, 0, null),
				projection.screenToLatLon(0, height, null), projection.screenToLatLon(width, height, null) };
		minLat = maxLat = corners[0].lat;
		minLon = maxLon = corners[0].lon;
		for (int i = 1; i < corners.length; i++) {
			minLat = Math.min(minLat, corners[i].lat);
			maxLat = Math.max(maxLat, corners[i].lat);
			minLon = Math.min(minLon, corners[i].lon);
			maxLon = Math.max(maxLon, corners[i].lon);
		}
		this.projection = projection;
	}
}
