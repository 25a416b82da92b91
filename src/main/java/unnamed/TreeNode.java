package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A node of the map's tile tree: its bounds (x latitude, y longitude, in radians) and the zoom
 * levels it is shown at. Tiles and split nodes answer the same calls; a split node hands them to
 * its two subtrees.
 */
public abstract class TreeNode {

	public float minX;
	public float minY;
	public float maxX;
	public float maxY;
	public int fromLevel;
	public int toLevel;
	/** Set once an element of the node was picked. */
	public boolean picked;
	/** The number of advance calls since the node was last used. */
	public int advanceCount;

	public abstract void render(MapCanvas canvas, byte mode);

	public abstract Hit findAtLevel(int level);

	public abstract TrackPoint[] collectSegments(int level, TreeNode node, boolean flag);

	public abstract Hit hitTest(float x, float y);

	/** A tile answers with itself within its zoom levels. */
	public TileRecord findRecord(int level) {
		return atLevel(level) ? new TileRecord(this) : null;
	}

	/** A tile picks the element that hitTest finds, if the filter takes it. */
	public Hit pick(float x, float y, PickFilter filter) {
		Hit hit = hitTest(x, y);
		if (hit == null || (filter != null && !filter.accepts(hit))) {
			return null;
		}
		hit.select();
		picked = true;
		return hit;
	}

	/** Ages the node; after the first pass a picked node is skipped. */
	public boolean advance(int pass) {
		if (pass > 0 && picked) {
			return false;
		}
		advanceCount++;
		return true;
	}

	public boolean isVisible(MapCanvas canvas) {
		return minX <= canvas.maxLat && maxX >= canvas.minLat && minY <= canvas.maxLon && maxY >= canvas.minLon;
	}

	public boolean containsPoint(float x, float y, float margin) {
		return x >= minX - margin && x <= maxX + margin && y >= minY - margin && y <= maxY + margin;
	}

	protected boolean atLevel(int level) {
		return fromLevel <= level && toLevel >= level;
	}

	/** Reads a node's bounds and zoom levels, which split nodes and tiles start with. */
	protected void readBounds(DataInputStream dis) throws IOException {
		minX = dis.readFloat();
		minY = dis.readFloat();
		maxX = dis.readFloat();
		maxY = dis.readFloat();
		fromLevel = dis.readInt();
		toLevel = dis.readInt();
	}
}
