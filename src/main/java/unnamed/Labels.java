package unnamed;

/**
 * The program's settings for what it shows and reads.
 */
public class Labels {

	private Labels() {
	}

	/** The encoding of the program's text resources. */
	public static String getEncoding() {
		return "UTF-8";
	}
}
