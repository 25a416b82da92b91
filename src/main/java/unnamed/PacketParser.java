/*
 * Decodes binary GPS packets from a 1023-byte buffer. parseRecord picks a decoder by the first
 * byte. Each decoder reads big-endian fields at fixed offsets through the read helpers and hands
 * its result to the listener: a fix status label, a satellite array, or a Record that is also kept
 * in fix. Each decoder then returns null.
 */
package unnamed;

public class PacketParser {
    /**
	 * Parses binary GPS packets.
	 */
	public byte[] buffer = new byte[1023];
    public int offset = 0;
	private final ScriptHandler listener;
	Record fix;

	// Konstruktor
    public PacketParser(ScriptHandler l) {
		listener = l;
	}

    // Funktionen
    public int readUnsignedByte(int offset) {
		int b = buffer[offset];
		if (b < 0) b = 256 + b;
		return b;
	}

    public int firstByte() {
		return buffer[0];
	}

    /**
     * Big-endian, so bytes 0x01 0x02 give 258. The + binds tighter than &, so 256 + s1 & 0xff
     * keeps just the low eight bits.
     */
    public int readUnsignedShort(int offset) {
		int s1, s2;
		s1 = buffer[offset];
		s1 = 256 + s1 & 0xff;
		s2 = buffer[offset + 1];
		s2 = 256 + s2 & 0xff;
		return (s1 << 8) | s2;
	}

    /**
     * Same as readUnsignedShort but cast to short, so 0xFF 0xFE gives -2.
     */
    public short readShort(int offset) {
		int s1, s2;
		s1 = buffer[offset];
		s1 = 256 + s1 & 0xff;
		s2 = buffer[offset + 1];
		s2 = 256 + s2 & 0xff;
		return (short) ((s1 << 8) | s2);
	}

    public int readInt(int offset) {
		int i1, i2, i3, i4;
		i1 = buffer[offset];
		i1 = 256 + i1 & 0xff;
		i2 = buffer[offset + 1];
		i2 = 256 + i2 & 0xff;
		i3 = buffer[offset + 2];
		i3 = 256 + i3 & 0xff;
		i4 = buffer[offset + 3];
		i4 = 256 + i4 & 0xff;
		return (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;
	}

    public String parseRecord(PacketParser parser) {
		int first = parser.firstByte();
		String parsed = null;
		// Any first byte other than 2, 4 or 41 returns null without calling the listener.
		switch (first) {
			case 2:
				parsed = parseStatus();
				break;
			case 4:
				parsed = parseSatellites();
				break;
			case 41:
				parsed = parseFix();
				break;
		}
		return parsed;
	}

	// Satelliten
    private String parseSatellites() {
		int count = readUnsignedByte(7);
		int offset = 8;
		// Records lie 15 bytes apart and each read needs 6 bytes, so the cap keeps every read
		// inside the buffer: 68 records for 1023 bytes.
		int maxCount = buffer.length < offset + 6 ? 0 : (buffer.length - offset - 6) / 15 + 1;
		if (count > maxCount) {
			count = maxCount;
		}
		Satellite[] satellites = new Satellite[count];
		for (int i = 0; i < count; i++) {
			satellites[i] = readSatellite(offset + i * 15);
		}
		listener.onSatellites(satellites); //Die geparsten Satelliten an den Listener weitergeben
		return null;
	}


    /**
     * Reads six bytes: the id, the azimuth times 1.5, the elevation halved, a two-byte signal and
     * the status.
     */
    private Satellite readSatellite(int offset) {
		Satellite satellite = new Satellite();
		satellite.id = readUnsignedByte(offset++);
		satellite.azimuth = 1.5f * readUnsignedByte(offset++);
		satellite.elevation = readUnsignedByte(offset++) / 2f;
		satellite.signal = readUnsignedShort(offset);
		offset += 2;
		satellite.status = readUnsignedByte(offset++);
		return satellite;
	}

    
    // Antwort Position/Zeit
    private String parseFix() {
		short time = readShort(1);
		short fixtype = readShort(11);
		short avsats = (short) readUnsignedByte(13);
		short pdop = (short) readUnsignedByte(14);
		short vdop = (short) readUnsignedByte(15);
		short type = (short) readUnsignedByte(16);
		double speed = 1.0 * readUnsignedShort(17) / 1000.0;
		// The signed 32-bit coordinates are scaled by 10e-08, that is 1e-7, so 475000000 becomes
		// 47.5; height, hdop and vdop are in hundredths.
		double lat = readMicroDegrees(23);
		double lon = readMicroDegrees(27);
		double height = readCentiValue(35);
		double hdop = 0.01 * readUnsignedShort(40);
		double vdop2 = 0.01 * readUnsignedShort(42);
		Record fix1 = new Record(
				(float) lat,
                (float) lon,
                (float) height,
                (float) hdop,
                (float) vdop2,
                time,
                System.currentTimeMillis());
		listener.onRecord(fix1);
		fix = fix1;
		return null;
	}

    private double readCentiValue(int position) {
		return 0.01 * readInt(position);
	}

	private double readMicroDegrees(int position) {
		return readInt(position) * 10e-08;
	}

	// Antwort Status
    private String parseStatus() {
		short fixstatus = (short) readUnsignedByte(19);
		int dgps = 0;
        String fixtype = "UK";

		// Bit 0x80 adds the DGPS prefix, and the low three bits pick one of eight labels, so 0x84
		// gives "DGPS 3D".
		if ((fixstatus & 0x80) > 0) {
			dgps = 1;
		}

		fixstatus &= 0x7;

		switch (fixstatus) {
			case 0:
				fixtype = "No";
				break;
			case 1:
				fixtype = "1S";
				break;
			case 2:
				fixtype = "2S";
				break;
			case 3:
				fixtype = "2D";
				break;
			case 4:
				fixtype = "3D";
				break;
			case 5:
				fixtype = "2DP";
				break;
			case 6:
				fixtype = "3DP";
				break;
			case 7:
				fixtype = "DR";
				break;
		}

		String parsed = (dgps != 0 ? "DGPS " : "") + fixtype;
		listener.onFixStatus(parsed);
		return null;
	}
}
