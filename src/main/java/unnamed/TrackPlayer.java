/*
 * Replays a recorded track on a background thread, handing the Player one synthetic Record per
 * interpolated step. start stops any playback already running, stores the coordinate, timestamp
 * and speed arrays and launches run on a new thread. run walks the points in stepsPerPoint
 * sub-steps and sleeps between them for a time set by the static speedFactor. When the points run
 * out or stop is called, run sends a last record with zeroed coordinates, clears the arrays and
 * notifies this monitor so that stop can return.
 */
package unnamed;

public class TrackPlayer implements Runnable {
	private final static Logger log = Logger.getLogger(TrackPlayer.class, 5);
	
	private volatile boolean stopRequested = false;
	
	private Thread playerThread;
	
	private float[] xs;						
	private float[] ys;
	private long[] timestamps;
	private short[] speeds;		

	private int pointIndex = 0;				
	
	// each point is split into interpolated steps
	private int stepIndex = 0;				
	private final int stepsPerPoint = 4;	
	
	public static boolean playing = false;
	
	public static int speedFactor = 1;
	
	public static TrackPlayer instance;
	
	public void start(float[] xs, float[] ys, long[] timestamps, short[] speeds) {
		this.stop();
		stopRequested = false;
		speedFactor = 1;
		
		this.xs = xs;
		this.ys = ys;
		this.timestamps = timestamps;
		this.speeds = speeds; 
		
		pointIndex = 0;
		stepIndex = 0;
			
		playerThread = new Thread(this, "TrackPlayer"); 
		playerThread.start();
	}
	
	public void run() {
		
		playing = true;
		Player player = Player.getInstance();
		Record record = null;
		
		do {
			if(pointIndex < xs.length) {
				int xAngle = 0;
				int zAngle = 0;
				if(pointIndex > 0) {
					// The bearing from the previous point is doubled and reduced modulo 360;
					// Java's % keeps the sign, so a negative result is shifted up next, and the
					// first point keeps heading 0.
					zAngle = MathUtil.bearingHalfDegrees(xs[pointIndex-1]*Player.RAD, ys[pointIndex-1]*Player.RAD, xs[pointIndex]*Player.RAD, ys[pointIndex]*Player.RAD)*2 % 360;
					if(zAngle < 0) {
						zAngle += 360;						
					}
				}
				short speed = speeds[pointIndex];
				
				// A point with no recorded speed gets one from the distance to the previous point;
				// the distance is cast before scaling, so 12.7 m at speedFactor 3 gives 36.
				if(speed == 0 && pointIndex > 0) {
					// degrees to radians
					speed = (short) ((short) MathUtil.distanceMeters(xs[pointIndex-1]*Player.RAD, ys[pointIndex-1]*Player.RAD, xs[pointIndex]*Player.RAD, ys[pointIndex]*Player.RAD)*speedFactor);
				} 
				
				float xInterpolation = 0;
				float yInterpolation = 0;
				if (pointIndex < xs.length-1) {
					float dx = (xs[pointIndex+1] - xs[pointIndex]);
					float dy = (ys[pointIndex+1] - ys[pointIndex]);					
					// Step 2 of 4 places the record halfway to the next point; the last point has
					// no successor and is emitted unshifted.
					xInterpolation = dx*stepIndex/stepsPerPoint; 
					yInterpolation = dy*stepIndex/stepsPerPoint;
				}
				record = new Record(xs[pointIndex]+xInterpolation, ys[pointIndex]+yInterpolation, 0, speed, zAngle, xAngle, timestamps[pointIndex]);
				
				stepIndex++;
				if(stepIndex == stepsPerPoint) {
					stepIndex = 0;
					pointIndex++;
				}
				
				player.onRecord(record);
				
				try {
					// With integer division, speedFactor 3 gives 1000/3/4 = 83 ms per step.
					Thread.sleep(1000/speedFactor/stepsPerPoint);
				} catch (InterruptedException e) { }
			} else {				
				stopRequested = true;
			}
		} while (stopRequested == false);  
		
		if(record != null) {
			record.y = 0;
			record.x = 0;
			player.onRecord(record);
		}
		player.setStatus(Strings.get(1177));
		
		playerThread = null;
		xs = null;
		ys = null;
		timestamps = null;
		speeds = null;
		
		// stop waits on this monitor, so the notify must come after the arrays are cleared and
		// playing is reset.
		synchronized(this) {
			playing = false;
			notifyAll();
		}
	}

	public synchronized void stop() {
		stopRequested = true;
		notifyAll();
		
		try {			
			// The one-second timeout rechecks the thread if a notify is missed.
			while (playerThread != null && playerThread.isAlive()) {
				wait(1000);
			}
		} catch (InterruptedException e) { /* ignore */ }
		
	}
	
	public static void speedUp() {
		adjustSpeed(1);
	}

	public static void slowDown() {
		adjustSpeed(-1);
	}

	public static void adjustSpeed(int step) {
		// speedFactor stays within 1..50; a step past either end is ignored, but the status
		// message is still shown.
		if (speedFactor + step <= 50 && speedFactor + step >= 1) {
			speedFactor += step;
		}
		Player.getInstance().show(Strings.get(1176)+getInstance().pointIndex+"/"+getInstance().xs.length+Strings.get(1179), Strings.get(1178) + speedFactor + Strings.get(1180), 1000);
	}
	
	public static synchronized TrackPlayer getInstance() {
		if (instance == null) {
			try {				
				instance = new TrackPlayer();
			} catch (Exception e) {
				log.error(Strings.get(1175), e);
			}
		}
		return instance;
	}
	
}
