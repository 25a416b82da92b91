/*
 * Holds one icon's image, name, kind byte and a translated form of the name, all set at
 * construction and read through getters; toString joins the text fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Container to store icon infos
 */
class IconEntry implements MapEvent {
    private final PoiTypeMenu owner;

    private Image image;
    private String name;
    private String encodedName;
    private byte kind;

    public IconEntry (PoiTypeMenu owner, Image image, String name, byte kind) {
        this.owner = owner;
        this.image = image;
        this.name = name;
        this.kind = kind;

        // Computed once here; with no setters it stays in step with name.
        this.encodedName = CharMapper.translate(name);
    }

    public Image getIcon() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getEncodedName() {
        return encodedName;
    }

    public byte getKind() {
        return this.kind;
    }

    public String toString() {
        // For name "Bar" and kind 3 this yields "Bar [<encodedName>] (3)".
        return name + " [" + encodedName + "] " + "(" + kind + ")";
    }

}
