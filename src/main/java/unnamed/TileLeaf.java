package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A leaf tile holding a way: after its bounds and zoom levels, an int id, a short count and that
 * many points, each float latitude and float longitude.
 */
public class TileLeaf extends TreeNode {

	/** How near a point must be to the way to hit it, in radians: some 13 m. */
	static final float TOLERANCE = 0.000002F;

	private final int id;
	private final float[] lats;
	private final float[] lons;

	TileLeaf(DataInputStream dis, int depth, byte format) throws IOException {
		readBounds(dis);
		id = dis.readInt();
		int count = dis.readShort();
		lats = new float[count];
		lons = new float[count];
		for (int i = 0; i < count; i++) {
			lats[i] = dis.readFloat();
			lons[i] = dis.readFloat();
		}
	}

	public void render(MapCanvas canvas, byte mode) {
		if (!isVisible(canvas)) {
			return;
		}
		Graphics g = canvas.graphics;
		g.setColor(0x808080);
		canvas.getProjection().projectLatLon(lats[0], lons[0], canvas.fromPoint);
		for (int i = 1; i < lats.length; i++) {
			canvas.getProjection().projectLatLon(lats[i], lons[i], canvas.toPoint);
			g.drawLine(canvas.fromPoint.x, canvas.fromPoint.y, canvas.toPoint.x, canvas.toPoint.y);
			canvas.fromPoint.set(canvas.toPoint);
		}
	}

	public Hit findAtLevel(int level) {
		return atLevel(level) ? new Hit(id, null) : null;
	}

	/** The way's points, each a track point of the way. */
	public TrackPoint[] collectSegments(int level, TreeNode node, boolean flag) {
		if (!atLevel(level)) {
			return null;
		}
		advanceCount = 0;
		Hit way = new Hit(id, null);
		if (picked) {
			way.select();
		}
		TrackPoint[] points = new TrackPoint[lats.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new TrackPoint(way, i, (byte) 5, (byte) level, i);
		}
		return points;
	}

	public Hit hitTest(float x, float y) {
		for (int i = 1; i < lats.length; i++) {
			if (MathUtil.segmentDistanceSquared(lats[i - 1], lons[i - 1], lats[i], lons[i], x, y) <= TOLERANCE * TOLERANCE) {
				return new Hit(id, null);
			}
		}
		return null;
	}
}
