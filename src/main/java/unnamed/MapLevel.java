package unnamed;

/**
 * A zoom level of the map: its scale (tiles around the earth) and the size of its tiles in pixels.
 */
public class MapLevel {

	private final float scale;
	private final int tileSize;

	public MapLevel(float scale, int tileSize) {
		this.scale = scale;
		this.tileSize = tileSize;
	}

	public float getScale() {
		return scale;
	}

	public int getTileSize() {
		return tileSize;
	}

	public String toString() {
		return "MapLevel " + scale + "x" + tileSize;
	}
}
