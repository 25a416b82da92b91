package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main map canvas, one instance. It paints the map through its MapCanvas with the projection
 * of the current mode, centred on the current position. The user moves the map with the arrow
 * keys or the pointer; 1.5 s after the last input the map glides back to the position.
 * It is the GPS receivers' listener: it shows the fix, the satellites and the status, centres
 * the map on the fix and keeps the fixes in the track log of its GpsState.
 */
public class Player extends Canvas implements CommandListener, ScriptHandler, Controller, PoiTypeSelectionListener {

	/** RepaintTask ticks (100 ms) from one regular repaint to the next. */
	private static final int REPAINT_TICKS = 10;
	/** The share of the way to the position that the map glides in one UpdateTask tick (50 ms). */
	private static final float GLIDE = 0.3F;
	/** The map scale, as the projections take it: some 4.6 m a pixel. */
	private static final float SCALE = 15000;
	static final float RAD = 0.017453292F;
	/** The routing data's layer. */
	static final byte ROUTING = 4;
	private static final Logger log = Logger.getLogger(Player.class, Logger.WARN);

	private static Player instance;
	/** True while another screen covers the map. */
	private static volatile boolean suspended;

	private final AppController app;
	private final Timer timer = new Timer();
	final MapCanvas canvas;
	/** The HUD over the map. */
	final ScaleBar scaleBar;
	/** The map centre and the current position, in radians. */
	private final GeoPoint center = new GeoPoint();
	private final GeoPoint position = new GeoPoint();
	/** The course in degrees, for the course-up projections. */
	private int course;
	/** False while the user has moved the map away from the position. */
	private boolean follow = true;
	boolean gliding;
	private float velocity;
	volatile boolean paused;
	volatile long lastInputTime = System.currentTimeMillis();
	private int repaintTicks;
	private int updateTicks;
	private int pointerX;
	private int pointerY;
	private String messageTitle;
	private String message;
	private long messageEnd;
	private String status = "";

	/** The receiver settings; the URL and protocol come from the system properties gps.url and gps.protocol (sirf or nmea). */
	final Settings settings = new Settings();
	final SettingsStore settingsStore = new SettingsStore(this);
	/** Start the GPS receiver at every start. */
	boolean autoStart;
	final GpsState gpsState;
	private BaseParser source;
	/** The routing region of the region index /t4/index.d. */
	final RouteCache routing = readRegion();
	/** The map's tile tree, /tiles.d. */
	final SplitNode tiles = readTiles();
	/** The POI type chosen in the menu, 0 for all types. */
	byte poiType;

	final Command modeCommand = new Command(Strings.get(594), Command.SCREEN, 1);
	private final Command exitCommand = new Command(Strings.get(595), Command.EXIT, 9);
	final Command settingsCommand = new Command(Strings.get(602), Command.SCREEN, 2);
	final Command poiCommand = new Command(Strings.get(580), Command.SCREEN, 2);
	final Command replayCommand = new Command(Strings.get(608), Command.SCREEN, 3);
	final Command fasterCommand = new Command(Strings.get(609), Command.SCREEN, 4);
	final Command slowerCommand = new Command(Strings.get(610), Command.SCREEN, 5);
	final Command stopCommand = new Command(Strings.get(611), Command.SCREEN, 6);

	Player(AppController app) {
		this.app = app;
		instance = this;
		canvas = new MapCanvas(getWidth(), getHeight());
		scaleBar = new ScaleBar(0, 0, canvas.width, canvas.height);
		// a default centre before any fix
		position.set(52.5145F * RAD, 13.3501F * RAD);
		center.set(position.lat, position.lon);
		projectionChanged();
		gpsState = new GpsState(this, canvas);
		settings.url = System.getProperty("gps.url");
		settings.protocol = "nmea".equals(System.getProperty("gps.protocol")) ? Settings.PROTOCOL_NMEA : Settings.PROTOCOL_SIRF;
		autoStart = settingsStore.load(settings);
		addCommand(modeCommand);
		addCommand(settingsCommand);
		addCommand(poiCommand);
		addCommand(replayCommand);
		addCommand(fasterCommand);
		addCommand(slowerCommand);
		addCommand(stopCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public static Player getInstance() {
		return instance;
	}

	/** The region of a layer of the map: the routing region for layer 4. */
	public RegionBase getRegion(byte layer) {
		return layer == ROUTING ? routing : null;
	}

	/** Reads the tile tree: its format byte, then the root, a split node (type 6). */
	private static SplitNode readTiles() {
		try {
			DataInputStream in = new DataInputStream(Labels.openResource("/tiles.d"));
			byte format = in.readByte();
			if (in.readByte() != 6) {
				throw new IOException("the tile tree's root is no split node");
			}
			SplitNode root = new SplitNode(in, 0, format);
			in.close();
			return root;
		} catch (IOException e) {
			log.error("Cannot read the map tiles", e);
			return null;
		}
	}

	/** Reads the region index: its format version, then the routing region's entry. */
	private static RouteCache readRegion() {
		try {
			DataInputStream in = new DataInputStream(Labels.openResource("/t4/index.d"));
			RouteCache region = new RouteCache(in, in.readInt(), (byte) 0);
			in.close();
			return region;
		} catch (IOException e) {
			log.error("Cannot read the region index", e);
			return null;
		}
	}

	/** Starts the timers, and the GPS receiver if it is to start at every start. */
	void start() {
		timer.schedule(new IdleCheckTask(this), 500, 500);
		timer.schedule(new RepaintTask(this), 100, 100);
		timer.schedule(new UpdateTask(this), 50, 50);
		if (autoStart) {
			startup();
		}
	}

	/** Starts the GPS receiver that the settings name; keeps autoStart when it is set. */
	public synchronized void startup() {
		if (source != null) {
			source.close();
		}
		if (settings.url == null) {
			setStatus(Strings.get(603));
			return;
		}
		source = settings.protocol == Settings.PROTOCOL_NMEA ? new NmeaSentenceReader() : new StreamParser();
		source.handler = this;
		gpsState.connected = source.init(settings) && source.activate(settings);
		setStatus(Strings.get(gpsState.connected ? 604 : 605));
		if (autoStart) {
			settingsStore.save(settings);
		}
	}

	/** Shows the status text. */
	public void setStatus(String text) {
		status = text;
		repaint();
	}

	void pause() {
		paused = true;
	}

	void resume() {
		paused = false;
	}

	void stop() {
		timer.cancel();
		if (source != null) {
			source.close();
		}
	}

	/** Shows the map. */
	public void show() {
		app.show(this);
	}

	/** Shows a message, its title over its text, in the middle of the map for the given milliseconds. */
	public void show(String title, String text, int milliseconds) {
		messageTitle = title;
		message = text;
		messageEnd = System.currentTimeMillis() + milliseconds;
		repaint();
	}

	/** Plays back the track log. */
	private void replay() {
		TrackLog log = gpsState.log;
		int n = log.size();
		float[] latitudes = new float[n];
		float[] longitudes = new float[n];
		long[] times = new long[n];
		short[] speeds = new short[n];
		for (int i = 0; i < n; i++) {
			Record r = log.get(i);
			latitudes[i] = r.latitude;
			longitudes[i] = r.longitude;
			times[i] = r.time;
			speeds[i] = (short) r.x;
		}
		TrackPlayer.getInstance().start(latitudes, longitudes, times, speeds);
	}

	/** Makes the projection for the current mode, centre and course, and the scale bar's scale for it. */
	private synchronized void projectionChanged() {
		canvas.setProjection(ShapeFactory.createShape(center, course, SCALE, canvas.width, canvas.height));
		scaleBar.updateScale(canvas);
	}

	protected void paint(Graphics g) {
		canvas.graphics = g;
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		Projection projection = canvas.getProjection();
		if (tiles != null) {
			tiles.render(canvas, ShapeFactory.getMode());
		}
		if (routing != null) {
			routing.draw(canvas, ROUTING);
		}
		if (projection.isInside(position.lat, position.lon)) {
			projection.projectLatLon(position.lat, position.lon, canvas.fromPoint);
			g.setColor(0xff0000);
			g.fillArc(canvas.fromPoint.x - 4, canvas.fromPoint.y - 4, 9, 9, 0, 360);
		}
		scaleBar.paint(g);
		g.setColor(0);
		g.setFont(Font.getDefaultFont());
		int line = g.getFont().getHeight();
		int bottom = getHeight() - 2;
		g.drawString(status, 2, bottom - 2 * line, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(Strings.get(607) + gpsState.satelliteCount, 2, bottom - line, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString((position.lat / RAD) + " " + (position.lon / RAD) + " " + (int) gpsState.altitude + " m", 2, bottom,
				Graphics.BOTTOM | Graphics.LEFT);
		if (message != null && System.currentTimeMillis() < messageEnd) {
			g.drawString(messageTitle, getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(message, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == modeCommand) {
			String name = ShapeFactory.cycleModeName();
			projectionChanged();
			show(Strings.get(594), name, 1500);
		} else if (c == settingsCommand) {
			app.show(new SettingsDialog(this, settings));
		} else if (c == poiCommand) {
			app.show(new PoiTypeMenu(app, this));
		} else if (c == replayCommand) {
			replay();
		} else if (c == fasterCommand && TrackPlayer.playing) {
			TrackPlayer.speedUp();
		} else if (c == slowerCommand && TrackPlayer.playing) {
			TrackPlayer.slowDown();
		} else if (c == stopCommand) {
			TrackPlayer.getInstance().stop();
		} else if (c == exitCommand) {
			app.exit();
		}
	}

	protected void keyPressed(int keyCode) {
		lastInputTime = System.currentTimeMillis();
		int step = getWidth() / 4;
		switch (getGameAction(keyCode)) {
		case LEFT:
			move(-step, 0);
			break;
		case RIGHT:
			move(step, 0);
			break;
		case UP:
			move(0, -step);
			break;
		case DOWN:
			move(0, step);
			break;
		}
	}

	protected void pointerPressed(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		pointerX = x;
		pointerY = y;
	}

	protected void pointerDragged(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		move(pointerX - x, pointerY - y);
		pointerX = x;
		pointerY = y;
	}

	/** Moves the map centre by the given pixels. */
	private synchronized void move(int dx, int dy) {
		Point c = canvas.getProjection().projectLatLon(center.lat, center.lon, new Point());
		canvas.getProjection().screenToLatLon(c.x + dx, c.y + dy, center);
		follow = false;
		gliding = false;
		velocity = 0;
		projectionChanged();
		repaint();
	}

	public void onPoiTypeSelected(MapEvent type) {
		poiType = ((Landmark) type).getCategory();
		show();
		show(Strings.get(619), type.getName(), 1500);
	}

	public void onMenuClosed() {
		show();
	}

	// The receivers' calls

	/**
	 * A fix or a replayed position: the position moves there, the map with it unless the user
	 * moved it away. The fixes go into the track log.
	 */
	public void onRecord(Record record) {
		synchronized (this) {
			position.set(record.latitude * RAD, record.longitude * RAD);
			gpsState.altitude = record.altitude;
			gpsState.speed = record.x;
			gpsState.heading = record.y;
			course = (int) record.y;
			if (!TrackPlayer.playing) {
				gpsState.log.add(record);
			}
			if (follow) {
				center.set(position.lat, position.lon);
			}
			projectionChanged();
		}
		repaint();
	}

	public void onSatellites(Satellite[] satellites) {
		gpsState.satelliteCount = (short) satellites.length;
		repaint();
	}

	public void onStart(String version) {
		setStatus(version);
	}

	/** Receiver statistics are not shown. */
	public void onData(int[] data, byte seq) {
	}

	public void onError(String message) {
		gpsState.connected = false;
		setStatus(message);
	}

	public void onEnd() {
		gpsState.connected = false;
		setStatus(Strings.get(606));
	}

	public void onFixStatus(String status) {
		setStatus(status);
	}

	protected void showNotify() {
		suspended = false;
	}

	protected void hideNotify() {
		suspended = true;
	}

	// The timer tasks' calls

	static boolean isPaused(Player p) {
		return p.paused;
	}

	static boolean isSuspended() {
		return suspended;
	}

	static long lastInputTime(Player p) {
		return p.lastInputTime;
	}

	/** Starts the idle animation: a map moved away from the position glides back to it. */
	static void fireIdle(Player p) {
		if (!p.follow) {
			p.gliding = true;
		}
	}

	static void countRepaintTick(Player p) {
		p.repaintTicks = (p.repaintTicks + 1) % REPAINT_TICKS;
	}

	static int repaintTicks(Player p) {
		return p.repaintTicks;
	}

	/** One step of the idle animation; the update ticks count from the last step that moved the map. */
	static void advance(Player p) {
		synchronized (p) {
			if (p.velocity > 0) {
				float dLat = p.position.lat - p.center.lat;
				float dLon = p.position.lon - p.center.lon;
				if (Math.abs(dLat) + Math.abs(dLon) < 1e-7F) {
					p.center.set(p.position.lat, p.position.lon);
					p.gliding = false;
					p.follow = true;
				} else {
					p.center.set(p.center.lat + dLat * p.velocity, p.center.lon + dLon * p.velocity);
				}
				p.projectionChanged();
				p.updateTicks = 0;
			} else if (p.updateTicks < REPAINT_TICKS) {
				p.updateTicks++;
			}
		}
	}

	/** The velocity of the next step: GLIDE while the map glides back, else 0. */
	static float pendingUpdate(Player p) {
		return p.gliding ? GLIDE : 0;
	}

	static void applyUpdate(Player p, float velocity) {
		p.velocity = velocity;
	}

	static int updateTicks(Player p) {
		return p.updateTicks;
	}
}
