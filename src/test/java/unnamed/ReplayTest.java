package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The main canvas, keeping what the replay hands it. */
	static class RecordingPlayer extends Player {
		final Vector records = new Vector();
		String status;
		String title;
		String text;

		RecordingPlayer() {
			super(null);
		}

		public void onRecord(Record r) {
			// the replay sends its last record again, stopped
			records.addElement(new Record(r.latitude, r.longitude, r.altitude, r.x, r.y, r.detail, r.time));
			super.onRecord(r);
		}

		public void setStatus(String s) {
			status = s;
			super.setStatus(s);
		}

		public void show(String title, String text, int milliseconds) {
			this.title = title;
			this.text = text;
			super.show(title, text, milliseconds);
		}

		Record record(int i) {
			return (Record) records.elementAt(i);
		}
	}

	private Player program;
	private RecordingPlayer player;

	@Before
	public void recordingPlayer() {
		TestDevice.start();
		program = Player.getInstance();
		player = new RecordingPlayer();
	}

	@After
	public void programPlayer() throws Exception {
		TrackPlayer.getInstance().stop();
		Field instance = Player.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, program);
	}

	private static void awaitStart() throws InterruptedException {
		for (int i = 0; i < 100 && !TrackPlayer.playing; i++) {
			Thread.sleep(10);
		}
	}

	private static void awaitEnd() throws InterruptedException {
		awaitStart();
		synchronized (TrackPlayer.getInstance()) {
			while (TrackPlayer.playing) {
				TrackPlayer.getInstance().wait(100);
			}
		}
	}

	/** A walk east along 52.5 N from 13.3 E, 0.001 degrees a second: GGA and RMC each second. */
	private File eastboundFixes(int count) throws IOException {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < count; i++) {
			String place = "5230.0000,N," + String.format(Locale.US, "013%07.4f", 18 + 0.06 * i) + ",E";
			text.append(GpsReceiverTest.sentence("GPGGA,10050" + i + ".00," + place + ",1,06,1.1,34.5,M,39.7,M,,"));
			text.append(GpsReceiverTest.sentence("GPRMC,10050" + i + ".00,A," + place + ",131.6,90.0,100626,,,"));
		}
		return GpsReceiverTest.file(folder, text.toString().getBytes("US-ASCII"));
	}

	@Test
	public void replayOfTheNmeaFixesMovesFromFixToFixInFourStepsOnTheirCourse() throws Exception {
		player.settings.url = "file://" + eastboundFixes(4).getAbsolutePath();
		player.settings.protocol = Settings.PROTOCOL_NMEA;
		player.startup();
		for (int i = 0; i < 50 && player.gpsState.log.size() < 4; i++) {
			Thread.sleep(100);
		}
		// a replay stopped between two fixes leaves nothing behind
		player.commandAction(player.replayCommand, player);
		Thread.sleep(300);
		player.commandAction(player.stopCommand, player);
		player.records.removeAllElements();
		player.commandAction(player.replayCommand, player);
		awaitEnd();
		// one record a fix; the replay moved the map, it is no fix for the track log
		assertEquals(4, player.gpsState.log.size());
		assertEquals(17, player.records.size());
		for (int i = 0; i < 16; i++) {
			assertEquals("record " + i, 52.5f, player.record(i).latitude, 1e-5f);
			assertEquals("record " + i, 13.3f + Math.min(i, 12) * 0.00025f, player.record(i).longitude, 1e-5f);
		}
		// the course of travel, east, from the third fix on
		for (int i = 8; i < 16; i++) {
			assertEquals("record " + i, 90f, player.record(i).y, 2f);
		}
		Record stopped = player.record(16);
		assertEquals(13.303f, stopped.longitude, 1e-5f);
		assertEquals(0f, stopped.x, 0f);
		assertEquals(0f, stopped.y, 0f);
		assertEquals("Replay finished", player.status);
	}

	@Test
	public void fasterAndSlowerKeepTheFactorWithinOneAndFifty() throws InterruptedException {
		float[] track = new float[50];
		for (int i = 0; i < track.length; i++) {
			track[i] = 52.5f + i * 0.001f;
		}
		TrackPlayer.getInstance().start(track, track, new long[50], new short[50]);
		awaitStart();
		for (int i = 0; i < 60; i++) {
			player.commandAction(player.fasterCommand, player);
		}
		assertEquals(50, TrackPlayer.speedFactor);
		assertEquals("Speed: 50x", player.text);
		assertTrue(player.title, player.title.startsWith("Point ") && player.title.endsWith("/50 of the track"));
		for (int i = 0; i < 60; i++) {
			player.commandAction(player.slowerCommand, player);
		}
		assertEquals(1, TrackPlayer.speedFactor);
		assertEquals("Speed: 1x", player.text);
		player.commandAction(player.stopCommand, player);
		assertEquals(false, TrackPlayer.playing);
	}
}
