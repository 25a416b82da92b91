package unnamed;

/**
 * The receiver settings: where the GPS receiver is read from and in which protocol, and the
 * value of the settings dialog.
 */
public class Settings extends Measurement {

	/** Read only the first part of each routing region (system property routing.partial=true). */
	public static boolean partialRouting = "true".equals(System.getProperty("routing.partial"));

	public static final byte PROTOCOL_SIRF = 0;
	public static final byte PROTOCOL_NMEA = 1;

	/** The receiver's connection, a file:///… or socket://… URL. */
	public String url;

	/** PROTOCOL_SIRF or PROTOCOL_NMEA. */
	public byte protocol;
}
