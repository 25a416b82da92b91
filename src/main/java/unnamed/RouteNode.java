package unnamed;

/**
 * A node of the routing data, in radians. Its flags byte holds the number of its routes in the
 * low six bits, HAS_LINKS and MAJOR.
 */
public class RouteNode {

	public static final int MAJOR = 0x80;
	public static final int HAS_LINKS = 0x40;
	private static final int ROUTE_COUNT = 0x3f;

	public float lat;
	public float lon;
	public int id;
	private byte flags;

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public boolean isMajor() {
		return (flags & MAJOR) != 0;
	}

	public boolean hasLinks() {
		return (flags & HAS_LINKS) != 0;
	}

	public byte getRouteCount() {
		return (byte) (flags & ROUTE_COUNT);
	}
}
