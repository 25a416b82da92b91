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
	private Projection projection;

	public MapCanvas(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Projection getProjection() {
		return projection;
	}

	void setProjection(Projection projection) {
		this.projection = projection;
	}
}
