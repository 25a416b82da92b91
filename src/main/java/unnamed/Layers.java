package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The map's layers of content: the POI types and the travel modes of the routing data.
 */
public class Layers {

	/** The colours of the HUD (ScaleBar), by index. */
	public static final int[] colors = new int[70];

	static {
		// the panels' background and frame
		colors[1] = 0xd0d0d0;
		colors[2] = 0xffffff;
		colors[5] = 0x404040;
		colors[6] = 0xf0f0f0;
		colors[7] = 0x404040;
		colors[8] = 0xe0e0e0;
		colors[9] = 0x404040;
		colors[10] = 0xf0f0f0;
		colors[18] = 0x606060;
		colors[31] = 0x404040;
		colors[32] = 0xe0e0e0;
		// the zoom and status cells
		colors[3] = 0x000000;
		colors[4] = 0xe0e0e0;
		colors[43] = 0x000000;
		colors[44] = 0xe0e0e0;
		colors[45] = 0x000000;
		colors[46] = 0xf0f0f0;
		colors[47] = 0xc0c0c0;
		colors[68] = 0x000000;
		colors[69] = 0xe0e0e0;
		// the scale bar
		colors[28] = 0x000000;
		// the buttons: frame and fill
		colors[29] = 0x404040;
		colors[30] = 0xe8e8e8;
		// the round label: ring, inside, text
		colors[33] = 0x0000c0;
		colors[34] = 0xffffff;
		colors[35] = 0x000000;
	}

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
