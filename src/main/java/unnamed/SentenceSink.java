package unnamed;

import java.util.Vector;

/**
 * Decodes the NMEA sentences that NmeaSentenceReader hands it (talker id, '$' and checksum
 * taken off) into the listener's calls: GGA into the fix status, RMC into one record a fix
 * (with the altitude and satellites in use of the GGA before it), GSV into the satellites in view.
 */
class SentenceSink {

	private static final Logger log = Logger.getLogger(SentenceSink.class, Logger.WARN);

	private final ScriptHandler handler;
	/** From the last GGA, for the RMC records. */
	private float altitude;
	private int satellitesInUse;
	/** The satellites of the GSV messages so far. */
	private final Vector inView = new Vector();

	SentenceSink(ScriptHandler handler) {
		this.handler = handler;
	}

	/**
	 * @param sentence  the sentence from its type on, "GGA,..."
	 * @param valid     true when its checksum was right
	 */
	void handleSentence(String sentence, boolean valid) {
		if (!valid) {
			return;
		}
		String[] f = split(sentence);
		try {
			if (f[0].equals("GGA")) {
				int quality = (int) number(f[6]);
				handler.onFixStatus(quality == 0 ? "No" : quality == 2 ? "DGPS" : "GPS");
				if (quality > 0) {
					satellitesInUse = (int) number(f[7]);
					altitude = number(f[9]);
				}
			} else if (f[0].equals("RMC")) {
				if (f[2].equals("A")) {
					// speed in knots
					handler.onRecord(new Record(degrees(f[3], f[4]), degrees(f[5], f[6]), altitude,
							number(f[7]) * 0.514444F, number(f[8]), satellitesInUse, System.currentTimeMillis()));
				} else {
					handler.onFixStatus("No");
				}
			} else if (f[0].equals("GSV")) {
				if (f[2].equals("1")) {
					inView.removeAllElements();
				}
				for (int i = 4; i + 3 < f.length; i += 4) {
					Satellite s = new Satellite();
					s.id = (int) number(f[i]);
					s.elevation = number(f[i + 1]);
					s.azimuth = number(f[i + 2]);
					s.signal = (int) number(f[i + 3]);
					inView.addElement(s);
				}
				if (f[2].equals(f[1])) {
					Satellite[] satellites = new Satellite[inView.size()];
					inView.copyInto(satellites);
					handler.onSatellites(satellites);
				}
			}
		} catch (RuntimeException e) {
			log.warn("Cannot decode NMEA sentence " + sentence + ": " + e);
		}
	}

	private static String[] split(String sentence) {
		Vector fields = new Vector();
		int start = 0;
		for (int comma = sentence.indexOf(','); comma >= 0; comma = sentence.indexOf(',', start)) {
			fields.addElement(sentence.substring(start, comma));
			start = comma + 1;
		}
		fields.addElement(sentence.substring(start));
		String[] result = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}

	/** An empty field is 0. */
	private static float number(String field) {
		return field.length() == 0 ? 0 : Float.parseFloat(field);
	}

	/** ddmm.mmmm or dddmm.mmmm with its hemisphere, in degrees. */
	private static float degrees(String value, String hemisphere) {
		double v = Double.parseDouble(value);
		int d = (int) (v / 100);
		float result = (float) (d + (v - d * 100) / 60);
		return hemisphere.equals("S") || hemisphere.equals("W") ? -result : result;
	}
}
