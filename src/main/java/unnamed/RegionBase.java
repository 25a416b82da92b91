package unnamed;

/**
 * Base of a region of the routing data: its bounds in radians, its range of node ids and its
 * id, which names its files; how long it went unused, and whether it is kept for good.
 */
public abstract class RegionBase {

	public float minLat;
	public float minLon;
	public float maxLat;
	public float maxLon;
	public int firstNodeId;
	public int lastNodeId;
	public short regionId;
	/** Calls of releaseAfter since the region was last used. */
	public byte idleCount;
	/** Kept in memory for good, once a node was picked from it. */
	public boolean permanent;
	/** The node of the last route look-up made for this region, and whether it has links. */
	public RouteNode lastNode;
	public boolean lastHasLinks;

	/** Frees the loaded data once unused for so many calls; true if it did. */
	public abstract boolean releaseAfter(int dirtyCount);

	public abstract boolean needsLoad();

	public abstract void draw(MapCanvas parent, byte layers);

	public abstract RouteNode getNode(int nid);

	public abstract Route[] getRoutes(int nid, RegionBase host, boolean full);

	public boolean contains(float lat, float lon) {
		return lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon;
	}

	/** True if the region's bounds overlap the map's view. */
	public boolean isVisible(MapCanvas canvas) {
		return minLat <= canvas.maxLat && maxLat >= canvas.minLat && minLon <= canvas.maxLon && maxLon >= canvas.minLon;
	}
}
