package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An entry that a list screen shows and hands to its listener when it is chosen.
 */
public interface MapEvent {

	Image getIcon();

	String getName();
}
