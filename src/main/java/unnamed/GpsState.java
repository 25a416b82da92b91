/*
 * Holds position, fix, target, route and track-log values plus screen points and byte buffers for
 * an element owned by a MapCanvas. Most of the fields are volatile, so a write from one thread is
 * visible to reads on others. The constructor links the element to its canvas and controller.
 * scaleDistance and toString work on fields inherited from ViewElement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GpsState extends ViewElement {

	public volatile byte state = 0;
	public byte fixType = 0;
	public Graphics graphics;
	public Point position = new Point(0, 0);
	public Point lastPosition = null;
	public Point screenPosition = new Point(0, 0);
	public Point offset = new Point(0, 0);
	public MapCanvas owner;
	public byte mode = 0;
	public boolean visible = false;
	public volatile Waypoint primaryTarget = null;
	public volatile Waypoint secondaryTarget = null;
	public volatile Route route = null;
	public volatile float speed;
	public volatile float heading;
	public volatile float altitude;
	public volatile float accuracy;
	public volatile short satelliteCount;
	public volatile int timestamp;
	public volatile short hourOffset;
	public volatile int distance;
	public volatile short course;
	public volatile byte quality;
	public volatile short height;
	public volatile byte month;
	public volatile byte signal;
	public volatile byte battery;
	public volatile byte channel;
	public volatile float turnRate;
	public volatile short pulse;
	public volatile boolean connected;
	public volatile TrackLog log = new TrackLog();
	public volatile int count;
	public volatile byte[] rawFrame = new byte[8];
	public volatile boolean[] validFlags = new boolean[8];
    public volatile byte[] buffer = new byte[8];
    public volatile int bytesRead;
    public float minSpeed;
    public float maxSpeed;
    public float smoothing;
    public float threshold;
    public int startIndex;
    public int endIndex;
    public Point anchor = new Point();
    public int retries;

	public GpsState(Controller controller, MapCanvas owner) {
		super();
		this.owner = owner;
		this.controller = controller;
		// controller is inherited, and state is set to 0 again after the field initializers have
		// run.
		state = 0;
	}

	/**
	 * Takes the square root of a squared distance, divides it by the inherited scale and
	 * truncates: 400 with scale 2 gives 10. Float.MAX_VALUE maps to Integer.MAX_VALUE, so an unset
	 * distance stays the largest value.
	 */
	public int scaleDistance(float squaredDistance) {
		// Float.MAX_VALUE marks an unset distance
		if (squaredDistance != Float.MAX_VALUE) {
			return (int) (Math.sqrt(squaredDistance) / scale);
		}
		return Integer.MAX_VALUE;
	}

	public String toString() {
		return new StringBuffer().append("PC c:").append(code).append(" s:")
				.append(size).append(" w:").append(boxWidth).append(" h:").append(boxHeight)
				.toString();
	}
}
