/*
 * Holds one item's name, icons, state flags, kind, quantity, price and rank.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ItemData {
    public String name;
    public boolean enabled;
    public boolean locked;
    public byte kind;
    public int quantity;
    public Image icon;
    public Image iconSelected;
    public int price;
    public int rank;
}
