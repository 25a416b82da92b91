package unnamed;

import java.io.IOException;

public class StreamParser extends BaseDecoder {
    
	private int state;
	private int expectedChecksum;
	private int packetLength;
	private FrameBuffer frameBuffer;
	private int frameCount;

	static Class aoClass;
	private static final DebugLog sharedDecoder = 
		DebugLog.getLog((aoClass == null)? (aoClass = loadClass("ao")) : aoClass, 4);

	public boolean begin(Packet packet) {
		frameBuffer = new FrameBuffer(bufferSize);
		return super.begin(packet);
	}

	// Frame layout: 0xA0 0xA2, 2-byte length, payload, 2-byte checksum, 0xB0 0xB3.
	public void parse() throws IOException {
		byte[] buffer = frameBuffer.buffer;
		while (input.available()>0) {
			switch (state) {
			case 0:
				if (finished) return;
				if (input.available()<2) continue;

				if (input.read() == 0xa0) {
					if (input.read() == 0xa2) {
						state = 2;
						frameCount++;
						continue;
					}
					--position;
					continue;
				}
				--position;
				continue;
			case 2:
				if (input.available()<2) continue;
				packetLength = input.read() * 256;
				packetLength += input.read();
				if (packetLength >= 1023) {
					--position;
					state=0;
					continue;
				}
				state = 3;
				frameBuffer.length = packetLength;
			case 3:
				if (input.available()<=packetLength) continue;
				if (input.read(buffer,0,packetLength) != packetLength) {
					position -= 2;
					state=0;
					continue;
				}
				state=4;
			case 4:
				if (input.available()<2) continue;
				expectedChecksum = input.read();
				expectedChecksum = expectedChecksum*256 + input.read();
				if (computeChecksum(frameBuffer) != expectedChecksum) {
					position -= 10;
					state=0;
					continue;
				}
				state=5;
			case 5:
				if (input.available()<2) continue;
				if (input.read() == 0xb0) {
					if (input.read() == 0xb3) {
						position++;
						frameBuffer.process(frameBuffer);
						state=0;
						continue;
					}
					state=0;
					--position;
				} else {
					state=0;
					--position;
				}
			}
		}
		
		if (frameCount > 0) {
			pending = 100;
		}
	}

	public long computeChecksum(FrameBuffer frameBuffer) {
		
		long v1, v3;

		v3 = 0;
		for (int i=0;i<frameBuffer.length;i++) {
			v1 = frameBuffer.byteAt(i);
			v3 += v1;
		}
		return v3 & 0x7fff;
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
