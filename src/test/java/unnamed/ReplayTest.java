package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReplayTest {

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

	@Test
	public void replayHandsPlayerTheInterpolatedRecordsThenAStoppedOne() throws InterruptedException {
		int logged = player.gpsState.log.size();
		// a replay stopped between two points leaves nothing behind
		TrackPlayer.getInstance().start(new float[] { 1, 2 }, new float[] { 1, 2 }, new long[2], new short[2]);
		Thread.sleep(300);
		TrackPlayer.getInstance().stop();
		player.records.removeAllElements();
		TrackPlayer.getInstance().start(new float[] { 52.5f, 52.6f, 52.6f }, new float[] { 13.3f, 13.3f, 13.7f },
				new long[] { 1000, 2000, 3000 }, new short[] { 5, 6, 7 });
		awaitEnd();
		float[] lat = { 52.5f, 52.525f, 52.55f, 52.575f, 52.6f, 52.6f, 52.6f, 52.6f, 52.6f, 52.6f, 52.6f, 52.6f };
		float[] lon = { 13.3f, 13.3f, 13.3f, 13.3f, 13.3f, 13.4f, 13.5f, 13.6f, 13.7f, 13.7f, 13.7f, 13.7f };
		assertEquals(13, player.records.size());
		for (int i = 0; i < 12; i++) {
			assertEquals("record " + i, lat[i], player.record(i).latitude, 1e-4f);
			assertEquals("record " + i, lon[i], player.record(i).longitude, 1e-4f);
			assertEquals(5 + i / 4, player.record(i).x, 0f);
		}
		Record stopped = player.record(12);
		assertEquals(52.6f, stopped.latitude, 1e-4f);
		assertEquals(13.7f, stopped.longitude, 1e-4f);
		assertEquals(0f, stopped.x, 0f);
		assertEquals(0f, stopped.y, 0f);
		assertEquals("Replay finished", player.status);
		// the replay moved the map; it is no fix for the track log
		assertEquals(logged, player.gpsState.log.size());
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
