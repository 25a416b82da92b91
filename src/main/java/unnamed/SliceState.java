package unnamed;

public class SliceState {
    
	public int frameSize;
	public short channelMode = 0;
	public RouteNode parentStream = null;
	public byte sampleType = 0;
	public byte layer = 0;
	public byte protection = 0;
	public byte padding = 0;
	public int bitIndex = -1;
	public short scaleFactor = 0;
	public short gainStep = 0;
	public byte channelFlag = 0;
	public short blockSize = 0;
	public byte emphasis = 0;
	public byte copyright = 0;
	public float threshold = Float.MAX_VALUE;
	public byte intensity = 0;

	public SliceState(RouteNode parentStream, Route route) {
		this.parentStream = parentStream;
		this.frameSize = route.getOffset();
		this.channelMode = route.weight;
		this.sampleType = route.layer;
		this.layer = route.phase;
	}
}
