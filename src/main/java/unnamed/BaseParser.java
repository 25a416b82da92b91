package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Base of the GPS receivers' input: opens the receiver named by the settings and runs the
 * subclass's parse loop on a thread until it is stopped or the stream ends. What the loop
 * decodes goes to the listener, handler, which is set before init.
 */
public abstract class BaseParser implements GpsSource, Runnable {

	private static final Logger log = Logger.getLogger(BaseParser.class, Logger.WARN);

	/** The listener that gets the decoded data. */
	ScriptHandler handler;
	/** The receiver's data. */
	protected Input in;
	protected volatile boolean stopRequested;
	/** Rises with each good packet, falls with each broken one. */
	protected int linkQuality;
	/** 100 once the receiver's data was recognised. */
	protected int lifeSign;
	protected int bytesRead;
	/** The raw data is copied here when set. */
	protected OutputStream output;

	private StreamConnection connection;
	private final Vector receivers = new Vector();

	/** Reads what the receiver sent so far; returns when no more is available or when stopped. */
	protected abstract void parseData() throws IOException;

	public boolean init(Settings settings) {
		try {
			connection = (StreamConnection) Connector.open(settings.url);
			in = new Input(connection.openInputStream());
			return true;
		} catch (IOException e) {
			log.error("Cannot open the receiver " + settings.url, e);
			close();
			return false;
		}
	}

	public boolean activate(Settings settings) {
		new Thread(this, "GPS receiver").start();
		return true;
	}

	public void run() {
		try {
			while (!stopRequested) {
				parseData();
				if (!stopRequested && !in.waitForData()) {
					break;
				}
			}
			handler.onEnd();
		} catch (IOException e) {
			if (!stopRequested) {
				handler.onError(e.toString());
			}
		}
		close();
	}

	public void addLocationMsgReceiver(Settings receiver) {
		receivers.addElement(receiver);
	}

	public boolean removeLocationMsgReceiver(Settings receiver) {
		return receivers.removeElement(receiver);
	}

	public void enableRawLogging(OutputStream out) {
		output = out;
	}

	/** The receivers send their data on their own. */
	public void triggerPositionUpdate() {
	}

	public void close() {
		stopRequested = true;
		try {
			if (connection != null) {
				if (in != null) {
					in.close();
				}
				connection.close();
			}
		} catch (IOException e) {
			log.warn("Cannot close the receiver: " + e);
		}
	}

	/** The receiver's stream, which can wait for more data without losing a byte. */
	static final class Input extends InputStream {

		private final InputStream source;
		/** Bytes taken from the source that are not read yet: held[next] on. */
		private byte[] held = new byte[0];
		private int next;

		Input(InputStream source) {
			this.source = source;
		}

		/**
		 * Blocks until more data comes than is available now, such as the rest of a packet; false
		 * at the end of the stream, where what is left can only be an unfinished packet.
		 */
		boolean waitForData() throws IOException {
			byte[] kept = new byte[available() + 1];
			new DataInputStream(this).readFully(kept, 0, kept.length - 1);
			int b = source.read();
			kept[kept.length - 1] = (byte) b;
			held = kept;
			next = 0;
			return b >= 0;
		}

		public int available() throws IOException {
			return held.length - next + source.available();
		}

		public int read() throws IOException {
			return next < held.length ? held[next++] & 0xff : source.read();
		}

		public int read(byte[] data, int offset, int length) throws IOException {
			if (next >= held.length || length == 0) {
				return source.read(data, offset, length);
			}
			int n = Math.min(length, held.length - next);
			System.arraycopy(held, next, data, offset, n);
			next += n;
			int more = Math.min(length - n, source.available());
			return n + (more > 0 ? source.read(data, offset + n, more) : 0);
		}

		public void close() throws IOException {
			source.close();
		}
	}
}
