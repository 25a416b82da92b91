package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A flat tile holding named points: after its bounds and zoom levels, a short count and that
 * many points, each int id, float latitude, float longitude and its name (UTF).
 */
public class TileFlat extends TreeNode {

	private final int[] ids;
	private final float[] lats;
	private final float[] lons;
	private final String[] names;

	TileFlat(DataInputStream dis, int depth, byte format) throws IOException {
		readBounds(dis);
		int count = dis.readShort();
		ids = new int[count];
		lats = new float[count];
		lons = new float[count];
		names = new String[count];
		for (int i = 0; i < count; i++) {
			ids[i] = dis.readInt();
			lats[i] = dis.readFloat();
			lons[i] = dis.readFloat();
			names[i] = dis.readUTF();
		}
	}

	public void render(MapCanvas canvas, byte mode) {
		if (!isVisible(canvas)) {
			return;
		}
		Graphics g = canvas.graphics;
		for (int i = 0; i < ids.length; i++) {
			if (canvas.getProjection().isInside(lats[i], lons[i])) {
				canvas.getProjection().projectLatLon(lats[i], lons[i], canvas.fromPoint);
				g.setColor(0x008000);
				g.fillRect(canvas.fromPoint.x - 2, canvas.fromPoint.y - 2, 5, 5);
				g.drawString(names[i], canvas.fromPoint.x + 4, canvas.fromPoint.y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	public Hit findAtLevel(int level) {
		return atLevel(level) && ids.length > 0 ? new Hit(ids[0], names[0]) : null;
	}

	/** Points make no segments. */
	public TrackPoint[] collectSegments(int level, TreeNode node, boolean flag) {
		return null;
	}

	public Hit hitTest(float x, float y) {
		for (int i = 0; i < ids.length; i++) {
			if (Math.abs(lats[i] - x) <= TileLeaf.TOLERANCE && Math.abs(lons[i] - y) <= TileLeaf.TOLERANCE) {
				return new Hit(ids[i], names[i]);
			}
		}
		return null;
	}
}
