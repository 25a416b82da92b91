package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The program's settings for what it shows and reads. The flags that are on are listed in the
 * system property map.flags, comma separated (default 60): 60 metric units, 31 the routing
 * overlay's routes, 7 their costs, 51 its links. The travel mode of the routes is the index
 * into Layers.getAll() in routing.mode (default 0).
 */
public class Labels {

	/** The flags that are on, by number. */
	static final boolean[] flags = new boolean[64];
	private static final int routingLayer = Integer.parseInt(setting("routing.mode", "0"));

	/** The names of the projection modes (ShapeFactory.mode). */
	public static final String[] modeLabels = { Strings.get(590), Strings.get(591), Strings.get(592), Strings.get(593) };

	private Labels() {
	}

	static {
		String list = setting("map.flags", "60") + ",";
		for (int start = 0, comma = list.indexOf(','); comma >= 0; start = comma + 1, comma = list.indexOf(',', start)) {
			if (comma > start) {
				flags[Integer.parseInt(list.substring(start, comma).trim())] = true;
			}
		}
	}

	/** A system property, or the default where it is not set. */
	static String setting(String name, String otherwise) {
		String value = System.getProperty(name);
		return value == null ? otherwise : value;
	}

	public static boolean isEnabled(byte flag) {
		return flags[flag];
	}

	/** The current travel mode. */
	public static int getRoutingLayer() {
		return routingLayer;
	}

	/** Opens a map data resource. */
	public static InputStream openResource(String name) throws IOException {
		InputStream in = Labels.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		return in;
	}

	/** The encoding of the program's text resources. */
	public static String getEncoding() {
		return "UTF-8";
	}
}
