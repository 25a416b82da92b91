/*
 * Holds one entry's icon, display name and kind byte, plus a lookup key derived from the name; the
 * PoiTypeMenu passed in is kept as its owner.
 */
package unnamed;

import javax.microedition.lcdui.Image;

class ImageEntry implements MapEvent
{
	private Image icon;
	private String name;
	private byte kind;
	private String key;
	private final PoiTypeMenu owner;

	public ImageEntry(PoiTypeMenu catalog, Image image, String name, byte kind)
	{
		this.owner = catalog;
		this.icon = image;
		this.name = name;
		this.kind = kind;
		// The key is computed once here, and since name has no setter it stays in step with the
		// name.
		this.key = CharMapper.translate(name);
	}

	public Image getIcon()
	{
		return this.icon;
	}

	public String getName()
	{
		return this.name;
	}

	public String getKey()
	{
		return this.key;
	}

	public byte getKind()
	{
		return this.kind;
	}

	public String toString()
	{
		return this.name + ' ' + '[' + this.key + ']' + ' ' + '(' + this.kind + ')';
	}
}
