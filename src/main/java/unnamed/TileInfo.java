package unnamed;

/**
 * Drawing information for a <code>Route</code> originating from a
 * <code>RouteNode</code>.
 *
 */
public class TileInfo {

    /**
     * Creates a new instance of TileInfo for a RouteNode/Route pair.
     *
     * @param node   a RouteNode
     * @param route  a Route
     */
    public TileInfo (final RouteNode node, final Route route) {
        source = node;
        offset = route.getOffset();

        weight = route.weight;
        layer = route.layer;
        phase = route.phase;
    }


    public int     offset;

    public short   weight = 0;

    /**
     * The source node the route originates from.
     */
    public RouteNode source = null;

    public byte    layer = 0;

    public byte    phase = 0;

    public byte    group = 0;

    public byte    stride = 0;

    public int     lifetime = -1;

    public short   priority = 0;

    public short   extent = 0;

    public byte    hidden = 0;

    public short   gap = 0;

    public byte    align = 0;

    public byte    shade = 0;

    public float	limit = Float.MAX_VALUE;

    public byte    depth = 0;
}
