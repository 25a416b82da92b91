package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The map's layers of content: the POI types and the travel modes of the routing data.
 */
public class Layers {

	/** The travel modes' names; a route has a cost for each mode its layer mask names. */
	private static final String[] modes = { Strings.get(620), Strings.get(621) };

	/** The POI types' names, type 1 on; type 0 is all types. */
	private static final int[] POI_NAMES = { 612, 613, 614, 615, 616, 617 };
	private static Image blankIcon;

	private Layers() {
	}

	/** The travel modes. */
	public static String[] getAll() {
		return modes;
	}

	/** The number of POI types, "all types" included. */
	public static int getCount() {
		return POI_NAMES.length + 1;
	}

	public static String getName(byte type) {
		return type == 0 ? Strings.get(579) : Strings.get(POI_NAMES[type - 1]);
	}

	/** The type's icon: a blank placeholder. */
	public static synchronized Image getIcon(byte type) {
		if (blankIcon == null) {
			blankIcon = Image.createImage(16, 16);
		}
		return blankIcon;
	}
}
