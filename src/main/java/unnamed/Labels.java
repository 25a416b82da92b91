package unnamed;

/**
 * The program's settings for what it shows and reads.
 */
public class Labels {

	/** The names of the projection modes (ShapeFactory.mode). */
	public static final String[] modeLabels = { Strings.get(590), Strings.get(591), Strings.get(592), Strings.get(593) };

	private Labels() {
	}

	/** The encoding of the program's text resources. */
	public static String getEncoding() {
		return "UTF-8";
	}
}
