package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A part of the screen laid out in cells (see Cell). The subclass measures and draws the cells'
 * items.
 */
public abstract class Widget {

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;
	/** The cells' background colour where they set none. */
	final int color;
	private Cell[] cells = new Cell[0];

	protected Widget(int left, int top, int right, int bottom, int color) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.color = color;
	}

	/** Adds a cell with its flags; cells are placed in the order they are added, after their anchors. */
	protected void addCell(Cell cell, int flags) {
		cell.flags = flags;
		Cell[] more = new Cell[cells.length + 1];
		System.arraycopy(cells, 0, more, 0, cells.length);
		more[cells.length] = cell;
		cells = more;
	}

	public void layoutCells() {
		for (int i = 0; i < cells.length; i++) {
			cells[i].place(left, top, right - left, bottom - top);
		}
	}

	/** Draws the cells, then their items over them. */
	public void paint(Graphics g) {
		for (int i = 0; i < cells.length; i++) {
			cells[i].paint(g);
		}
		for (int i = 0; i < cells.length; i++) {
			cells[i].paintItem(g);
		}
	}

	/** Draws an item of the type at x, y. */
	protected abstract void paintItem(Graphics g, byte type, String content, int x, int y);

	/** The length of an item of the type. */
	protected abstract int measureItem(byte type, String content, Font font);

	/** The extent of an item of the type of the given length. */
	protected abstract int getExtent(byte type, int length);
}
