package unnamed;

/**
 * One received or replayed position.
 */
public class Record {

	/** Degrees. */
	public float latitude;
	public float longitude;
	/** Metres. */
	public float altitude;
	/** The motion figures, speed (m/s) and course (degrees), zeroed on the replay's stopped record. */
	public float x;
	public float y;
	/** Satellites in use (NMEA), navigation flags (SiRF), tilt (replay). */
	public int detail;
	/** Milliseconds. */
	public long time;

	public Record(float latitude, float longitude, float altitude, float x, float y, int detail, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.x = x;
		this.y = y;
		this.detail = detail;
		this.time = time;
	}
}
