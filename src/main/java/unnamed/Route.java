package unnamed;

/**
 * A route from a routing node to another, with its cost in the current travel mode.
 */
public class Route {

	/** The route's number in its region's routes file. */
	public int index;
	public int targetId;
	/** A bit for each travel mode that the route has a cost for. */
	public byte layerMask;
	public byte entryFlags;
	public byte exitFlags;
	public short weight;
	public byte layer;
	public byte phase;
	private boolean major;
	private int cost;
	private int layerCost;

	public boolean isMajor() {
		return major;
	}

	public void setMajor() {
		major = true;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/** The cost in the current travel mode. */
	public void setLayerCost(int cost) {
		layerCost = cost;
	}

	public int getOffset() {
		return index;
	}
}
