/*
 * Draws a widget of 22 positioned cells, where cell 11 paints a distance scale bar and cell 12
 * paints a circular text label. The constructor creates the cells, wires their anchors, colours
 * and ids in layoutVertical, then sizes them in scaleCells. updateScale must run with a MapCanvas
 * to set the rounded distance and the bar length that paintBar and measureItem read. For the
 * label, getExtent and paintCircleLabel read widths cached by measureText, so measureItem must
 * have run for the same text first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScaleBar extends Widget {
	public boolean horizontal = false;
	/**
	 * Static, so every ScaleBar shares the size mode, but setLarge rescales only the instance it
	 * is called on.
	 */
	public static boolean large = false;
	/**
	 * The fixed indices here are relied on by both layoutVertical and scaleCells.
	 */
	public Cell cells[] = new Cell[22];
	/**
	 * Bar length in pixels, set by updateScale; it is zero until then, so the bar collapses to a
	 * single vertical tick.
	 */
	private int barLength = 0;
	/**
	 * Rounded scale distance in meters, a 2.5, 5 or 10 step in the chosen unit, shown under the
	 * bar.
	 */
	private float distanceMeters;
	private int digitWidth = 0, lineHeight = 0, textWidth = 0;
	private String lastText = "";

	public ScaleBar(int x, int y, int w, int h) {
		super(x, y, w, h, Layers.colors[2]);
		cells[0] = new Cell(this);
		cells[1] = new Cell(this);
		cells[2] = new Cell(this);
		cells[3] = new Cell(this);
		cells[4] = new Cell(this);
		cells[5] = new Cell(this);
		cells[6] = new Cell(this);
		cells[7] = new Cell(this);
		cells[8] = new Cell(this);
		cells[9] = new Cell(this);
		cells[10] = new Cell(this);
		cells[11] = new Cell(this);
		cells[12] = new Cell(this);
		cells[13] = new Cell(this);
		cells[14] = new Cell(this);
		cells[15] = new Cell(this);
		cells[16] = new Cell(this);
		cells[17] = new Cell(this);
		cells[18] = new Cell(this);
		cells[19] = new Cell(this);
		cells[20] = new Cell(this);
		cells[21] = new Cell(this);
		// Wide areas set the horizontal flag. With x=0, y=0, w=240 and h=320, 240 is less than
		// 640, so the vertical case is chosen. Both branches build the same cells, because
		// layoutHorizontal delegates to layoutVertical.
		if ((w - x) < ((h - y) * 2)) {
			layoutVertical();
			horizontal = false;
		} else {
			layoutHorizontal();
			horizontal = true;
		}
		layoutCells();
	}

	/**
	 * Adds cells with packed flag values and links them by anchors, each anchor or side anchor
	 * naming a cell already added above it. Item type 1 on cell 11 and type 2 on cell 12 route
	 * those cells through paintItem to paintBar and paintCircleLabel.
	 */
	private void layoutVertical() {
		Cell cDif = cells[0];
		addCell(cDif, 2293780);
		cDif.setForegroundColor(Layers.colors[5]);
		cDif.setBackgroundColor(Layers.colors[6]);
		cDif.setId(50);

		Cell bar = cells[11];
		addCell(bar, 2098177);
		bar.setOffsetX(10);
		bar.setOffsetY(8);
		bar.setAnchor(cells[0]);
		bar.setItemType((byte) 1);
		bar.setId(14);

		Cell cch1 = cells[1];
		addCell(cch1, 2163716);
		cch1.setAnchor(cells[0]);
		cch1.setBackgroundColor(Layers.colors[32]);
		cch1.setForegroundColor(Layers.colors[31]);
		cch1.setId(6678);

		Cell cch = cells[2];
		addCell(cch, 2163714);
		cch.setBackgroundColor(Layers.colors[8]);
		cch.setForegroundColor(Layers.colors[7]);
		cch.setOffsetX(-1);
		cch.setAnchor(cells[0]);
		cch.setId(3816192);

		Cell cNoCenter = cells[18];
		addCell(cNoCenter, 1053696);
		cNoCenter.setBackgroundColor(Layers.colors[1]);
		cNoCenter.setOffsetX(-8);
		cNoCenter.setSideAnchor(cells[2]);
		cNoCenter.setAnchor(cells[0]);

		Cell knob = cells[3];
		addCell(knob, 2163714);
		knob.setForegroundColor(Layers.colors[18]);
		knob.setOffsetX(-1);
		knob.setAnchor(cch);

		Cell knob2 = cells[4];
		addCell(knob2, 2098178);
		knob2.setOffsetX(-1);
		knob2.setAnchor(knob);

		Cell knob3 = cells[5];
		addCell(knob3, 2098178);
		knob3.setOffsetX(-1);
		knob3.setAnchor(knob2);

		Cell ch = cells[6];
		addCell(ch, 2310212);
		ch.setBackgroundColor(Layers.colors[10]);
		ch.setForegroundColor(Layers.colors[9]);
		ch.setId(11058);

		Cell chf = cells[7];
		addCell(chf, 10682884);
		chf.setAnchor(ch);
		Cell chf2 = cells[8];
		addCell(chf2, 10682884);
		chf2.setAnchor(chf);

		Cell zoomin = cells[9];
		addCell(zoomin, 2163201);
		zoomin.setForegroundColor(Layers.colors[43]);
		zoomin.setBackgroundColor(Layers.colors[44]);
		zoomin.setAnchor(cells[8]);
		zoomin.setId(10);

		Cell zoomout = cells[13];
		addCell(zoomout, 2163201);
		zoomout.setForegroundColor(Layers.colors[3]);
		zoomout.setBackgroundColor(Layers.colors[4]);
		zoomout.setAnchor(cells[9]);

		Cell cuContainer = cells[19];
		addCell(cuContainer, 2163202);
		cuContainer.setForegroundColor(Layers.colors[68]);
		cuContainer.setBackgroundColor(Layers.colors[69]);
		cuContainer.setOffsetX(1);
		cuContainer.setAnchor(cells[8]);
		cuContainer.setId(1515288);
		
		Cell cuImage = cells[20];
		addCell(cuImage, 2167296);
		cuImage.setForegroundColor(Layers.colors[45]);
		cuImage.setBackgroundColor(Layers.colors[46]);
		cuImage.setAnchor(cells[8]);
		cuImage.setSideAnchor(cells[19]);
		cuImage.setOffsetX(-2);
		
		Cell cuButton = cells[21];
		addCell(cuButton, 1049090);
		cuButton.setBackgroundColor(Layers.colors[47]);
		cuButton.setAnchor(cells[19]);

		Cell nIcon = cells[15];
		addCell(nIcon, 5013770);
		nIcon.setBackgroundColor(Layers.colors[30]);
		nIcon.setForegroundColor(Layers.colors[29]);
		nIcon.setId(21);

		Cell centerButton = cells[14];
		addCell(centerButton, 5014026);
		centerButton.setAnchor(cells[15]);
		centerButton.setBackgroundColor(Layers.colors[30]);
		centerButton.setForegroundColor(Layers.colors[29]);
		centerButton.setId(20);

		Cell msgButton = cells[17];
		addCell(msgButton, 5013769);
		msgButton.setBackgroundColor(Layers.colors[30]);
		msgButton.setForegroundColor(Layers.colors[29]);
		msgButton.setId(54);

		Cell nIcon2 = cells[16];
		addCell(nIcon2, 5014025);
		nIcon2.setAnchor(cells[17]);
		nIcon2.setBackgroundColor(Layers.colors[30]);
		nIcon2.setForegroundColor(Layers.colors[29]);
		nIcon2.setId(15390);

		Cell button = cells[12];
		addCell(button, 4194817);
		button.setItemType((byte) 2);
		button.setOffsetY(-5);
		button.setAnchor(zoomout);
		
		scaleCells();
	}

	private void layoutHorizontal() {
		layoutVertical();
	}

	public void setLarge(boolean large) {
		ScaleBar.large = large;
		scaleCells();
	}
	
	/**
	 * Cells 14 to 17 become squares of 170, or in large mode (int)(170 × 1.5) = 255. The other
	 * cells keep their size and only receive font flags.
	 */
	private void scaleCells(){
		Cell nIcon2, nIcon, msgButton, centerButton, cch1, cch;
		float factor = 1;
		// font flags applied to the cells; the large mode makes both large and the second bold
		int font = Cell.MEDIUM, strongFont = Cell.MEDIUM;
		if(large){
			factor = 1.5F;
			font = Cell.LARGE;
			strongFont = font | Cell.BOLD;
		}
		nIcon2 = cells[16];
		nIcon2.setWidth((int) (170 * factor));
		nIcon2.setHeight((int) (170 * factor));
		nIcon2.setFlags(strongFont);

		nIcon = cells[15];
		nIcon.setWidth((int) (170 * factor));
		nIcon.setHeight((int) (170 * factor));
		nIcon.setFlags(strongFont);

		msgButton = cells[17];
		msgButton.setWidth((int) (170 * factor));
		msgButton.setHeight((int) (170 * factor));
		msgButton.setFlags(strongFont);

		centerButton = cells[14];
		centerButton.setWidth((int) (170 * factor));
		centerButton.setHeight((int) (170 * factor));
		centerButton.setFlags(strongFont);

		cch1 = cells[1];
		cch1.setFlags(strongFont);

		cch = cells[2];
		cch.setFlags(strongFont);

		cells[19].setFlags(font);
		cells[9].setFlags(font);
		cells[6].setFlags(font);
		cells[11].setFlags(strongFont);
	}

	protected void paintItem(Graphics g, byte type, String content, int x, int y) {
		switch (type) {
		case 1:
			paintBar(g, x, y);
			break;
		case 2:
			paintCircleLabel(g, content, x, y);
			break;
		}
	}

	/**
	 * Type 1 reports barLength + 1 because paintBar draws from x through x + barLength inclusive.
	 */
	protected int measureItem(byte type, String content, Font font) {
		switch (type) {
		case 1:
			return barLength + 1;
		case 2:
			return measureText(font, content);
		}
		return 0;
	}

	protected int getExtent(byte type, int length) {
		switch (type) {
		case 1:
			return length + 4;
		case 2:
			// Returns the width cached by the last measureText call, so it is current only after
			// measureItem ran for the same text.
			return textWidth;
		}
		return 0;
	}

	public void paintBar(Graphics g, int x, int y) {
		// Draws a two-pixel line on rows y+2 and y+3 between end ticks spanning y to y+5, with the
		// label centred below.
		g.setColor(Layers.colors[28]);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawLine(x, y + 2, x + barLength, y + 2);
		g.drawLine(x, y + 3, x + barLength, y + 3);
		g.drawLine(x, y, x, y + 5);
		g.drawLine(x + barLength, y, x + barLength, y + 5);
		// Setting 60 selects metric. Kilometres start strictly above 1000 m, so 1000 m prints as
		// "1000m" and 2500 m as "2.5km". Otherwise miles start above 1609.344 m, and shorter
		// distances become yards at 0.9144 m each.
		if (Labels.isEnabled((byte) 60)) {
			if (distanceMeters > 1000) {
				g.drawString(format(distanceMeters / 1000)
						+ "km", x + barLength / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(format(distanceMeters) + "m", x
						+ barLength / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
		} else {
			if (distanceMeters > 1609.344) {
				g.drawString(format(distanceMeters / 1609.344F)
						+ "mi", x + barLength / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(format(distanceMeters / 0.9144F)
						+ "yd", x + barLength / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/** The length to a tenth, the tenth left out when it is nought: 2.5 for a step of 2.5, 25 for 25. */
	private static String format(float length) {
		// Rounds half up by adding 0.5 before truncating: 2.46 gives 25 tenths, printed "2.5".
		int tenths = (int) (length * 10 + 0.5F);
		return tenths % 10 == 0 ? Integer.toString(tenths / 10) : tenths / 10 + "." + tenths % 10;
	}

	/**
	 * Measures the ground distance across one seventh of the canvas width at screen row 10. It
	 * then rounds that up to 2.5, 5 or 10 times a power of ten in the chosen unit and stretches
	 * the bar to match.
	 */
	public void updateScale(MapCanvas canvas) {
		try {
			GeoPoint lpos1 = new GeoPoint(), lpos2 = new GeoPoint();
			int barLengthPixel = canvas.width / 7;
			canvas.getProjection().screenToLatLon(10, 10, lpos1);
			canvas.getProjection().screenToLatLon(10 + barLengthPixel, 10, lpos2);
			float barLengthMeters = MathUtil.distanceMeters(lpos1.lat, lpos1.lon, lpos2.lat, lpos2.lon);
			float unit = 1;
			if (Labels.isEnabled((byte) 60)) {
				unit = 1;
			} else {
				if (barLengthMeters > 1609.344) {
					unit = 1609.344F;
				} else {
					unit = 0.9144F;
				}
			}
			// decimal exponent of the bar length in the chosen unit
			double divEnd = MathUtil.naturalLog((barLengthMeters / unit))
					/ MathUtil.naturalLog(10.0F);
			int n = (int) divEnd;
			// For example, a width of 240 gives 34 pixels. If they span 3700 m in metric, n is 3,
			// and 3700 is not below 2500 but is below 5000. The distance becomes 5000 m and the
			// bar (int)(5000 × 34 / 3700) = 45 pixels.
			if (barLengthMeters / unit < MathUtil.power(10.0F, n) * 2.5) {
				distanceMeters = MathUtil.power(10.0F, n) * 2.5F * unit;
			} else if (barLengthMeters / unit < MathUtil.power(10.0F, n) * 5) {
				distanceMeters = (MathUtil.power(10.0F, n)) * 5F * unit;
			} else {
				distanceMeters = (MathUtil.power(10.0F, n)) * 10F * unit;
			}
			// Since the distance is rounded up, the bar is never shorter than barLengthPixel and
			// can reach 2.5 times it.
			barLength = (int) (distanceMeters * barLengthPixel / barLengthMeters);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes only when the text differs from the last one, which starts empty. The cache key
	 * is the text alone, so a different font with the same text returns the old width. The width
	 * is padded by four digit widths: text 30 wide with 6-wide digits gives 54.
	 */
	private int measureText(Font font, String text) {
		if (!text.equals(lastText)) {
			textWidth = font.stringWidth(text);
			digitWidth = font.charWidth('0');
			lineHeight = font.getHeight();
			textWidth += digitWidth * 4;
			lastText = text;
		}
		return textWidth;
	}

	/**
	 * Draws an outer disc of diameter textWidth and an inner disc inset by digitWidth on every
	 * side, leaving a one-digit ring. With 54 and 6, the inner disc is 42 across. The text is
	 * raised by half a line height so it sits mid-circle.
	 */
	private void paintCircleLabel(Graphics g, String content, int x, int y) {
		g.setColor(Layers.colors[33]);
		g.fillArc(x, y, textWidth, textWidth, 0, 360);
		g.setColor(Layers.colors[34]);
		g.fillArc(x + digitWidth, y + digitWidth, textWidth - 2 * digitWidth,
				textWidth - 2 * digitWidth, 0, 360);
		g.setColor(Layers.colors[35]);
		g
				.drawString(content, x + textWidth / 2, y + textWidth / 2
						- lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
	}
}
