package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A cell of a Widget. Widget.layoutCells places it in its reference, its anchor or else the
 * widget, by its flags, moves it by its offsets and keeps it inside the widget. Its size is set,
 * or measured by the widget for an item (item type 1 or 2), or taken from the reference
 * (FULL_WIDTH, FULL_HEIGHT).
 */
public class Cell {

	// The flag bits: placement
	/** Left, centred or right in the reference; with BESIDE, left of the side anchor. */
	public static final int LEFT = 0x1, HCENTER = 0x2, RIGHT = 0x4;
	/** Width and height are per mille of the widget's width. */
	public static final int PERMILLE = 0x8;
	/** As wide, or as high, as the reference. */
	public static final int FULL_WIDTH = 0x10, FULL_HEIGHT = 0x40;
	/**
	 * At the top (also where no vertical flag is set), in the middle or at the bottom of the
	 * reference; BOTTOM in an anchor is below it.
	 */
	public static final int TOP = 0x100, VCENTER = 0x200, BOTTOM = 0x400;
	/** Ends at the left edge of the side anchor. */
	public static final int BESIDE = 0x1000;
	/** Keeps MARGIN pixels from the reference's sides, or from its top and bottom. */
	public static final int MARGIN_X = 0x4000, MARGIN_Y = 0x8000;
	// drawing
	/** A box filled with the background colour, and framed in the foreground colour. */
	public static final int BACKGROUND = 0x10000, BORDER = 0x20000;
	/** A disc filled with the background colour, and a circle in the foreground colour. */
	public static final int ROUND_FILL = 0x40000, ROUND_FRAME = 0x80000;
	/** The font: small, medium or large, and bold; setFlags replaces these. */
	public static final int SMALL = 0x100000, MEDIUM = 0x200000, LARGE = 0x400000, BOLD = 0x800000;
	private static final int FONT = SMALL | MEDIUM | LARGE | BOLD;
	private static final int MARGIN = 2;

	private final Widget owner;
	int flags;
	private int foreground;
	private int background;
	private int id;
	private int offsetX;
	private int offsetY;
	private Cell anchor;
	private Cell sideAnchor;
	private byte itemType;
	private int width;
	private int height;
	String content = "";
	/** The box that layoutCells gave the cell. */
	public int x, y, w, h;

	public Cell(Widget owner) {
		this.owner = owner;
		background = owner.color;
	}

	public void setForegroundColor(int color) {
		foreground = color;
	}

	public void setBackgroundColor(int color) {
		background = color;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOffsetX(int offset) {
		offsetX = offset;
	}

	public void setOffsetY(int offset) {
		offsetY = offset;
	}

	public void setAnchor(Cell cell) {
		anchor = cell;
	}

	public void setSideAnchor(Cell cell) {
		sideAnchor = cell;
	}

	public void setItemType(byte type) {
		itemType = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Sets the font flags. */
	public void setFlags(int flags) {
		this.flags = (this.flags & ~FONT) | (flags & FONT);
	}

	Font font() {
		int size = (flags & LARGE) != 0 ? Font.SIZE_LARGE : (flags & SMALL) != 0 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
		return Font.getFont(Font.FACE_PROPORTIONAL, (flags & BOLD) != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, size);
	}

	/** Places the cell in its reference: the anchor, or the widget's box rx, ry, rw, rh. */
	void place(int rx, int ry, int rw, int rh) {
		if (anchor != null) {
			rx = anchor.x;
			ry = anchor.y;
			rw = anchor.w;
			rh = anchor.h;
		}
		int unit = (flags & PERMILLE) != 0 ? owner.right - owner.left : 1000;
		w = width * unit / 1000;
		h = height * unit / 1000;
		if (itemType != 0) {
			Font font = font();
			w = owner.getExtent(itemType, owner.measureItem(itemType, content, font));
			h = owner.getExtent(itemType, font.getHeight());
		}
		if ((flags & FULL_WIDTH) != 0) {
			w = rw;
		}
		if ((flags & FULL_HEIGHT) != 0) {
			h = rh;
		}
		int mx = (flags & MARGIN_X) != 0 ? MARGIN : 0;
		int my = (flags & MARGIN_Y) != 0 ? MARGIN : 0;
		if ((flags & BESIDE) != 0 && sideAnchor != null) {
			x = sideAnchor.x - w - mx;
		} else if ((flags & RIGHT) != 0) {
			x = rx + rw - w - mx;
		} else if ((flags & HCENTER) != 0) {
			x = rx + (rw - w) / 2;
		} else {
			x = rx + mx;
		}
		if ((flags & TOP) != 0 || (flags & (VCENTER | BOTTOM)) == 0) {
			y = ry + my;
		} else if ((flags & BOTTOM) != 0) {
			y = anchor != null ? ry + rh + my : ry + rh - h - my;
		} else {
			y = ry + (rh - h) / 2;
		}
		x = Math.max(owner.left, Math.min(x + offsetX, owner.right - w));
		y = Math.max(owner.top, Math.min(y + offsetY, owner.bottom - h));
	}

	void paint(Graphics g) {
		if ((flags & BACKGROUND) != 0) {
			g.setColor(background);
			g.fillRect(x, y, w, h);
		}
		if ((flags & ROUND_FILL) != 0) {
			g.setColor(background);
			g.fillArc(x, y, w, h, 0, 360);
		}
		g.setColor(foreground);
		if ((flags & BORDER) != 0) {
			g.drawRect(x, y, w - 1, h - 1);
		}
		if ((flags & ROUND_FRAME) != 0) {
			g.drawArc(x, y, w - 1, h - 1, 0, 360);
		}
	}

	void paintItem(Graphics g) {
		if (itemType != 0) {
			g.setFont(font());
			owner.paintItem(g, itemType, content, x, y);
		}
	}
}
