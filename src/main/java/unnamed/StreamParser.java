package unnamed;

import java.io.IOException;

public class StreamParser extends BaseParser {

	/** Message logger */
	private static final Logger log = Logger.getLogger(StreamParser.class, 4);

	/** Current state of the state machine */
	private int state;

	/** Expected checksum received */
	private int expectedChecksum;

	/** Number of bytes to read for the current packet */
	private int blockLength;

	/** Input packet buffer */
	private PacketParser buffer;

	/** Number of packet starts found */
	private int syncCount;

	/**
	 * Initialize the data parser.
	 * @param settings Current {@link Settings} object
	 * @return <code>true</code> if the initialization was successful.
	 */
	public boolean init(Settings settings) {
		buffer = new PacketParser(handler);
		return super.init(settings);
	}

	/**
	 * Extract all data received from the data stream and pass it to
	 * the packet handler for processing.
	 */
	public void parseData() throws IOException {
		byte[] data = buffer.buffer;    // direct reference

		parse:
		while (in.available() > 0) {
			switch (state) {
				// initial state: wait for next packet start
				case 0:
					// check for shutdown only between packets
					if (stopRequested)
						return;

					// we need to have at least 2 chars available
					if (in.available() < 2)
						break parse;    // wait for more data

					if ((in.read() != 0xa0) || (in.read() != 0xa2)) {
						// start not found: drop second (and first char)
						linkQuality--;
						continue;
					}

					// packet start found
					state = 2;
					syncCount++;
				case 2:
					// read block length
					if (in.available() < 2)
						break parse;    // wait for more data
					blockLength = in.read() * 256;
					blockLength += in.read();

					// check length
					if (blockLength >= 1023) {
						// invalid message length
						linkQuality--;
						state = 0;
						continue;
					}
					state = 3;

					// prepare buffer
					buffer.offset = blockLength;
				case 3:
					// read packet body
					if (in.available() <= blockLength)
						break parse;    // not enough bytes available yet
					if (in.read(data, 0, blockLength) != blockLength) {
						linkQuality -= 2;
						state = 0;
						continue;
					}
					state = 4;
				case 4:
					// read checksum
					if (in.available() < 2)
						break parse;
					expectedChecksum = in.read();
					expectedChecksum = expectedChecksum * 256 + in.read();

					// validate checksum
					if (computeChecksum(buffer) != expectedChecksum) {
						linkQuality -= 10;
						state = 0;
						continue;
					}
					state = 5;
				case 5:
					// read end marker
					if (in.available() < 2)
						break parse;
					if (in.read() != 0xb0) {
						state = 0;
						linkQuality--;
						continue;
					}
					if (in.read() != 0xb3) {
						state = 0;
						linkQuality--;
						continue;
					}
					linkQuality++;

					// send packet to handler for processing
					buffer.parseRecord(buffer);
					state = 0;
			}
		}

		// check for signs of life
		if (syncCount > 0) {
			lifeSign = 100;
		}
	}

	/**
	 * Compute the checksum on the given data packet.
	 * @return Packet checksum as <code>long</code>
	 */
	public long computeChecksum(PacketParser packet) {
		long checksum = 0;
		int pos;
		for (pos = 0; pos < packet.offset; pos++) {
			checksum += packet.readUnsignedByte(pos);
		}
		return checksum & 0x7fff;
	}
}
