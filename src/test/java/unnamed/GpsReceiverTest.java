package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GpsReceiverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void device() {
		TestDevice.start();
	}

	/** Records what a receiver hands its listener. */
	static class Recorder implements ScriptHandler {
		final Vector records = new Vector();
		final Vector texts = new Vector();
		Satellite[] satellites;
		boolean ended;

		public void onRecord(Record record) {
			records.addElement(record);
		}

		public void onSatellites(Satellite[] satellites) {
			this.satellites = satellites;
		}

		public void onStart(String version) {
		}

		public void onData(int[] data, byte seq) {
		}

		public void onError(String message) {
			texts.addElement("error " + message);
		}

		public synchronized void onEnd() {
			ended = true;
			notifyAll();
		}

		public void onFixStatus(String status) {
			texts.addElement(status);
		}

		Record record(int i) {
			return (Record) records.elementAt(i);
		}
	}

	private static Recorder run(BaseParser parser, File file) throws InterruptedException {
		return run(parser, "file://" + file.getAbsolutePath());
	}

	private static Recorder run(BaseParser parser, String url) throws InterruptedException {
		Recorder recorder = new Recorder();
		Settings settings = new Settings();
		settings.url = url;
		parser.handler = recorder;
		assertTrue(parser.init(settings));
		assertTrue(parser.activate(settings));
		synchronized (recorder) {
			long end = System.currentTimeMillis() + 5000;
			while (!recorder.ended && System.currentTimeMillis() < end) {
				recorder.wait(100);
			}
		}
		assertTrue("the receiver ended", recorder.ended);
		return recorder;
	}

	static File file(TemporaryFolder folder, byte[] data) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	static byte[] frame(byte[] payload, int checksumError) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int sum = 0;
		for (int i = 0; i < payload.length; i++) {
			sum += payload[i] & 0xff;
		}
		sum = (sum & 0x7fff) + checksumError;
		out.write(0xa0);
		out.write(0xa2);
		out.write(payload.length >> 8);
		out.write(payload.length & 0xff);
		out.write(payload, 0, payload.length);
		out.write(sum >> 8);
		out.write(sum & 0xff);
		out.write(0xb0);
		out.write(0xb3);
		return out.toByteArray();
	}

	private static void putInt(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (value >> (24 - 8 * i));
		}
	}

	/** A fix at 52.5145 N 13.3501 E, 34.5 m; two satellites; fix status DGPS 3D. */
	private static byte[] sirfStream(int checksumErrorOfFix) {
		byte[] fix = new byte[91];
		fix[0] = 41;
		putInt(fix, 23, 525145000);
		putInt(fix, 27, 133501000);
		putInt(fix, 35, 3450);
		byte[] tracker = new byte[188];
		tracker[0] = 4;
		tracker[7] = 2;
		tracker[8] = 7;
		tracker[8 + 15] = 19;
		tracker[8 + 15 + 1] = 100; // 150 degrees
		byte[] status = new byte[41];
		status[0] = 2;
		status[19] = (byte) 0x84;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[][] frames = { frame(fix, checksumErrorOfFix), frame(tracker, 0), frame(status, 0) };
		for (int i = 0; i < frames.length; i++) {
			out.write(frames[i], 0, frames[i].length);
		}
		return out.toByteArray();
	}

	private static void assertSirfDecoded(Recorder r) {
		assertEquals(1, r.records.size());
		assertEquals(52.5145f, r.record(0).latitude, 1e-5f);
		assertEquals(13.3501f, r.record(0).longitude, 1e-5f);
		assertEquals(34.5f, r.record(0).altitude, 1e-3f);
		assertEquals(2, r.satellites.length);
		assertEquals(19, r.satellites[1].id);
		assertEquals(150f, r.satellites[1].azimuth, 0f);
		assertEquals("DGPS 3D", r.texts.elementAt(0));
	}

	@Test
	public void sirfFramesReachTheListenerAsFixSatellitesAndStatus() throws Exception {
		StreamParser parser = new StreamParser();
		assertSirfDecoded(run(parser, file(folder, sirfStream(0))));
		assertEquals(3, parser.linkQuality);
	}

	@Test
	public void frameWithBadChecksumIsDroppedAndLowersLinkQuality() throws Exception {
		byte[] stream = sirfStream(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(stream, 0, stream.length);
		out.write(sirfStream(0), 0, stream.length);
		StreamParser parser = new StreamParser();
		Recorder r = run(parser, file(folder, out.toByteArray()));
		assertEquals(1, r.records.size());
		// 5 good frames, one bad checksum, whose end marker is then skipped byte by byte
		assertEquals(5 - 10 - 2, parser.linkQuality);
	}

	@Test
	public void frameDecoderAcceptsTheSameFrames() throws Exception {
		assertSirfDecoded(run(new FrameDecoder(), file(folder, sirfStream(0))));
	}

	@Test
	public void aCaptureEndingInsideAFrameEndsTheReceiver() throws Exception {
		byte[] stream = sirfStream(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(stream, 0, stream.length);
		out.write(stream, 0, 10);
		BaseParser[] parsers = { new StreamParser(), new FrameDecoder() };
		for (int i = 0; i < parsers.length; i++) {
			assertSirfDecoded(run(parsers[i], file(folder, out.toByteArray())));
		}
	}

	static String sentence(String body) {
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum ^= body.charAt(i);
		}
		String hex = Integer.toHexString(sum).toUpperCase();
		return "$" + body + "*" + (hex.length() < 2 ? "0" + hex : hex) + "\r\n";
	}

	@Test
	public void nmeaSentencesReachTheListenerAlsoWhenSplitAcrossReads() throws Exception {
		StringBuffer text = new StringBuffer();
		// the GGA sentence crosses the reader's 512 byte buffer
		for (int i = 0; i < 490; i++) {
			text.append('#');
		}
		text.append(sentence("GPGGA,100500.00,5230.8700,N,01321.0060,E,1,06,1.1,34.5,M,39.7,M,,"));
		assertTrue(text.length() > 512);
		text.append(sentence("GPRMC,100501.00,A,5230.8700,S,01321.0360,W,9.7,90.0,100626,,,"));
		Recorder r = run(new NmeaSentenceReader(), file(folder, text.toString().getBytes("US-ASCII")));
		// one record a fix: RMC's position, speed and course with GGA's altitude and satellites
		assertEquals(1, r.records.size());
		assertEquals(-52.5145f, r.record(0).latitude, 1e-5f);
		assertEquals(-13.3506f, r.record(0).longitude, 1e-5f);
		assertEquals(34.5f, r.record(0).altitude, 1e-3f);
		assertEquals(6, r.record(0).detail);
		assertEquals(5.0f, r.record(0).x, 0.01f);
		assertEquals(90f, r.record(0).y, 0f);
		assertEquals("GPS", r.texts.elementAt(0));
	}

	@Test
	public void nmeaSentenceArrivingInTwoPartsIsKept() throws Exception {
		final byte[] text = (sentence("GPGGA,100500.00,5230.8700,N,01321.0060,E,1,06,1.1,34.5,M,39.7,M,,")
				+ sentence("GPRMC,100500.00,A,5230.8700,N,01321.0060,E,9.7,90.0,100626,,,")).getBytes("US-ASCII");
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket socket = server.accept();
					// the receiver sends the GGA sentence's first 30 bytes, the rest a little later
					socket.getOutputStream().write(text, 0, 30);
					Thread.sleep(300);
					socket.getOutputStream().write(text, 30, text.length - 30);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		Recorder r = run(new NmeaSentenceReader(), "socket://127.0.0.1:" + server.getLocalPort());
		server.close();
		assertEquals(1, r.records.size());
		assertEquals(34.5f, r.record(0).altitude, 1e-3f);
	}

	@Test
	public void nmeaSentenceWithWrongChecksumIsDiscarded() throws Exception {
		String good = sentence("GPGGA,100500.00,5230.8700,N,01321.0060,E,1,06,1.1,34.5,M,39.7,M,,");
		String bad = good.replace("34.5", "99.5");
		String rmc = sentence("GPRMC,100500.00,A,5230.8700,N,01321.0060,E,9.7,90.0,100626,,,");
		Recorder r = run(new NmeaSentenceReader(), file(folder, (bad + good + rmc).getBytes("US-ASCII")));
		assertEquals(1, r.records.size());
		assertEquals(34.5f, r.record(0).altitude, 1e-3f);
	}
}
