package unnamed;

/**
 * A link from one routing node to another by way of a third, perhaps along a path of further
 * nodes. Links from the same node are chained through next.
 */
public class RouteLink {

	/** In kind: the link runs along a path of nodes. */
	public static final int PATH = 0x80;
	/** In mode: the link is in use. */
	public static final int ACTIVE = 0x01;

	public int fromId;
	public int toId;
	public int viaId;
	public byte kind;
	public byte mode;
	public int[] pathNodes;
	public RouteLink next;

	public boolean hasPath() {
		return (kind & PATH) != 0;
	}

	public boolean isActive() {
		return (mode & ACTIVE) != 0;
	}

	public String getLabel() {
		return fromId + ">" + toId;
	}
}
