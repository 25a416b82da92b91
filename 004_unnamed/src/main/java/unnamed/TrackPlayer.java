package unnamed;

public class TrackPlayer implements Runnable {
	private static final Log logger = Log.getLogger(TrackPlayer.trackPlayerClass == null ? (TrackPlayer.trackPlayerClass = classForName("bv")) : TrackPlayer.trackPlayerClass, 5);

	private volatile boolean stopRequested = false;

	private Thread playerThread;

	private float xs[], ys[];
	private long times[];
	private short speeds[];

	private int currentIndex = 0, subStep = 0;

	private final int STEPS_PER_SEGMENT = 4;

	public static boolean running = false;

	public static TrackPlayer instance;

	public static int speed = 1;

	static Class trackPlayerClass;

	public void start(float xs[], float ys[], long times[], short speeds[]) {
		stop();
		stopRequested = false;
		speed = 1;
		this.xs = xs;
		this.ys = ys;
		this.times = times;
		this.speeds = speeds;
		currentIndex = 0;
		playerThread = new Thread(this, "TrackPlayer");
		playerThread.start();
	}

	public void run() {
		running = true;
		Registry registry = Registry.getInstance();
		Sample last = null;
		int heading;
		short speed;
		float intX, intY;
		Sample s;
		while (currentIndex < xs.length) {
			heading = 0;
			if (currentIndex > 1) {
				heading = -(MathUtil.heading(xs[currentIndex - 1], ys[currentIndex - 1], xs[currentIndex],
						ys[currentIndex]) * 2 % 360);
				if (heading < 0) {
					heading = 360 + heading;
				}
			}
			speed = speeds[currentIndex];
			if (speed == 0 && currentIndex > 0) {
				speed = (short) MathUtil.distance(xs[currentIndex - 1] * 0.017453292F, ys[currentIndex - 1]
						* 0.017453292F, xs[currentIndex] * 0.017453292F, ys[currentIndex] * 0.017453292F);
				speed *= TrackPlayer.speed;
			}
			intX = 0f;
			intY = 0f;
			if (currentIndex < xs.length - 1) {
				intX = xs[currentIndex + 1] - xs[currentIndex];
				intY = ys[currentIndex + 1] - ys[currentIndex];
				intX = intX * subStep / STEPS_PER_SEGMENT;
				intY = intY * subStep / STEPS_PER_SEGMENT;
			}
			// add the current point
			s = new Sample(xs[currentIndex] + intX, ys[currentIndex] + intY, 0, speed, heading, 0, times[currentIndex]);
			subStep++;
			if (subStep == STEPS_PER_SEGMENT) {
				subStep = 0;
				++currentIndex;
			}
			registry.add(last = s);
			try {
				Thread.sleep(1000 / this.speed / STEPS_PER_SEGMENT);
			} catch (InterruptedException e) {
			}

			if (stopRequested) {
				break;
			}
		}
		if (last != null) {
			last.velocityY = 0;
			last.velocityX = 0;
			registry.add(last);
		}
		registry.show(Strings.get(1177));
		playerThread = null;
		xs = null;
		ys = null;
		times = null;
		speeds = null;
		synchronized (this) {
			running = false;
			notifyAll();
		}
	}

	public synchronized void stop() {
		stopRequested = true;
		notifyAll();
		try {
			while (playerThread != null && playerThread.isAlive()) {
				wait(1000);
			}
		} catch (InterruptedException e) {
		}
	}

	public static void speedUp() {
		adjustSpeed(1);
	}

	public static void slowDown() {
		adjustSpeed(-1);
	}

	public static void adjustSpeed(int d) {
		if (speed + d <= 50 && speed + d >= 1) {
			speed = speed + d;
		}
		Registry.getInstance().display(Strings.get(1176) + getInstance().currentIndex + "/" + getInstance().xs.length + Strings.get(1179),
				Strings.get(1178) + speed + Strings.get(1180), 1000);
	}

	public static synchronized TrackPlayer getInstance() {
		if (instance == null) {
			try {
				instance = new TrackPlayer();
			} catch (Exception e) {
				logger.error(Strings.get(1175), e);
			}
		}
		return instance;
	}

	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
