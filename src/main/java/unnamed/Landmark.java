/*
 * Holds an icon, a name and a category byte under an owning PoiTypeMenu. The short name is
 * computed once in the constructor by passing the name through CharMapper.translate, so
 * getShortName never repeats that work.
 */
package unnamed;

import javax.microedition.lcdui.Image;

class Landmark implements MapEvent {

	private Image icon;
	private String name;
	private String shortName;
	private byte category;
	private final PoiTypeMenu owner;

	public Landmark(PoiTypeMenu owner, Image icon, String text, byte category) {
		this.owner = owner;
		this.icon = icon;
		this.name = text;
		this.category = category;
		this.shortName = CharMapper.translate(name);
	}

	public Image getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public byte getCategory() {
		return category;
	}
	
	/**
	 * Renders the landmark as "name [shortName] (category)".
	 */
	public String toString() {
		return new StringBuffer().append(name).append(" [").append(shortName)
				.append("] (").append(category).append(")").toString();
	}

}
