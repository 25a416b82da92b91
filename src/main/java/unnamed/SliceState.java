package unnamed;

public class SliceState {
    
	public int offset;
	public short weight = 0;
	public RouteNode source = null;
	public byte layer = 0;
	public byte phase = 0;
	public byte group = 0;
	public byte stride = 0;
	public int lifetime = -1;
	public short priority = 0;
	public short extent = 0;
	public byte hidden = 0;
	public short gap = 0;
	public byte align = 0;
	public byte shade = 0;
	public float limit = Float.MAX_VALUE;
	public byte depth = 0;

	public SliceState(RouteNode source, Route route) {
		this.source = source;
		this.offset = route.getOffset();
		this.weight = route.weight;
		this.layer = route.layer;
		this.phase = route.phase;
	}
}
