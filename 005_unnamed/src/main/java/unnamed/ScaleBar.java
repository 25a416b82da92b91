package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScaleBar extends Panel
{
	public boolean horizontal = false;
	public static boolean largeText = false;
	public Cell[] cells = new Cell[22];
	private int barWidth = 0;
	private float distance;
	private int digitWidth = 0;
	private int textHeight = 0;
	private int labelWidth = 0;
	private String lastLabel = "";

	public ScaleBar(int x1, int y1, int x2, int y2)
	{
		super(x1, y1, x2, y2, Resources.values[2]);
		for (int i = 0; i < 22; i++)
			cells[i] = new Cell(this);
		if ((x2 - x1) < (y2 - y1) * 2)
		{
			layoutVertical();
			horizontal = false;
		}
		else
		{
			layoutHorizontal();
			horizontal = true;
		}

		layoutCells();
	}

	private void layoutVertical()
	{
		Cell rootCell = cells[0];

		placeCell(rootCell, 0x230014);
		rootCell.setBackground(Resources.values[5]);
		rootCell.setForeground(Resources.values[6]);
		rootCell.setBorderColor(0x32);
		Cell barCell = cells[11];

		placeCell(barCell, 0x200401);
		barCell.setOffsetX(0xa);
		barCell.setOffsetY(8);
		barCell.setAnchor(cells[0]);
		barCell.setItemType((byte) 1);
		barCell.setBorderColor(0xe);
		Cell headerCell = cells[1];

		placeCell(headerCell, 0x210404);
		headerCell.setAnchor(cells[0]);
		headerCell.setForeground(Resources.values[32]);
		headerCell.setBackground(Resources.values[31]);
		headerCell.setBorderColor(0x1a16);
		Cell titleCell = cells[2];

		placeCell(titleCell, 0x210402);
		titleCell.setForeground(Resources.values[8]);
		titleCell.setBackground(Resources.values[7]);
		titleCell.setOffsetX(-1);
		titleCell.setAnchor(cells[0]);
		titleCell.setBorderColor(0x3a3b00);
		Cell titleSideCell = cells[18];

		placeCell(titleSideCell, 0x101400);
		titleSideCell.setForeground(Resources.values[1]);
		titleSideCell.setOffsetX(-8);
		titleSideCell.setNeighbour(cells[2]);
		titleSideCell.setAnchor(cells[0]);
		Cell firstLineCell = cells[3];

		placeCell(firstLineCell, 0x210402);
		firstLineCell.setBackground(Resources.values[18]);
		firstLineCell.setOffsetX(-1);
		firstLineCell.setAnchor(cells[2]);
		Cell secondLineCell = cells[4];

		placeCell(secondLineCell, 0x200402);
		secondLineCell.setOffsetX(-1);
		secondLineCell.setAnchor(cells[3]);
		Cell thirdLineCell = cells[5];

		placeCell(thirdLineCell, 0x200402);
		thirdLineCell.setOffsetX(-1);
		thirdLineCell.setAnchor(cells[4]);
		Cell infoCell = cells[6];

		placeCell(infoCell, 0x234044);
		infoCell.setForeground(Resources.values[10]);
		infoCell.setBackground(Resources.values[9]);
		infoCell.setBorderColor(0x2b32);
		Cell infoLineCell = cells[7];

		placeCell(infoLineCell, 0xa30204);
		infoLineCell.setAnchor(cells[6]);
		Cell infoBaseCell = cells[8];

		placeCell(infoBaseCell, 0xa30204);
		infoBaseCell.setAnchor(cells[7]);
		Cell detailCell = cells[9];

		placeCell(detailCell, 0x210201);
		detailCell.setBackground(Resources.values[43]);
		detailCell.setForeground(Resources.values[44]);
		detailCell.setAnchor(cells[8]);
		detailCell.setBorderColor(0xa);
		Cell subDetailCell = cells[13];

		placeCell(subDetailCell, 0x210201);
		subDetailCell.setBackground(Resources.values[3]);
		subDetailCell.setForeground(Resources.values[4]);
		subDetailCell.setAnchor(cells[9]);
		Cell statusCell = cells[19];

		placeCell(statusCell, 0x210202);
		statusCell.setBackground(Resources.values[68]);
		statusCell.setForeground(Resources.values[69]);
		statusCell.setOffsetX(1);
		statusCell.setAnchor(cells[8]);
		statusCell.setBorderColor(0x171f18);
		Cell statusSideCell = cells[20];

		placeCell(statusSideCell, 0x211200);
		statusSideCell.setBackground(Resources.values[45]);
		statusSideCell.setForeground(Resources.values[46]);
		statusSideCell.setAnchor(cells[8]);
		statusSideCell.setNeighbour(cells[19]);
		statusSideCell.setOffsetX(-2);
		Cell statusTextCell = cells[21];

		placeCell(statusTextCell, 0x100202);
		statusTextCell.setForeground(Resources.values[47]);
		statusTextCell.setAnchor(cells[19]);
		Cell firstButtonCell = cells[15];

		placeCell(firstButtonCell, 0x4c810a);
		firstButtonCell.setForeground(Resources.values[30]);
		firstButtonCell.setBackground(Resources.values[29]);
		firstButtonCell.setBorderColor(0x15);
		Cell firstButtonInnerCell = cells[14];

		placeCell(firstButtonInnerCell, 0x4c820a);
		firstButtonInnerCell.setAnchor(cells[15]);
		firstButtonInnerCell.setForeground(Resources.values[30]);
		firstButtonInnerCell.setBackground(Resources.values[29]);
		firstButtonInnerCell.setBorderColor(0x14);
		Cell secondButtonCell = cells[17];

		placeCell(secondButtonCell, 0x4c8109);
		secondButtonCell.setForeground(Resources.values[30]);
		secondButtonCell.setBackground(Resources.values[29]);
		secondButtonCell.setBorderColor(0x36);
		Cell secondButtonInnerCell = cells[16];

		placeCell(secondButtonInnerCell, 0x4c8209);
		secondButtonInnerCell.setAnchor(cells[17]);
		secondButtonInnerCell.setForeground(Resources.values[30]);
		secondButtonInnerCell.setBackground(Resources.values[29]);
		secondButtonInnerCell.setBorderColor(0x3c1e);
		Cell labelCell = cells[12];

		placeCell(labelCell, 0x400201);
		labelCell.setItemType((byte) 2);
		labelCell.setOffsetY(-5);
		labelCell.setAnchor(cells[13]);

		applyScale();
	}

	private void layoutHorizontal()
	{
		layoutVertical();
	}

	public void setLargeText(boolean large)
	{
		largeText = large;
		applyScale();
	}

	private void applyScale()
	{
		float f;
		int i;
		int j;
		if (largeText)
		{
			f = 1.5F;
			i = 4194304;
			j = i | 8388608;
		}
		else
		{
			f = 1.0F;
			j = i = 2097152;
		}
		Cell localCell = cells[14];
		localCell.setWidth((int) (170.0F * f));
		localCell.setHeight((int) (170.0F * f));
		localCell.setFontFlags(j);
		localCell = cells[15];
		localCell.setWidth((int) (170.0F * f));
		localCell.setHeight((int) (170.0F * f));
		localCell.setFontFlags(j);
		localCell = cells[17];
		localCell.setWidth((int) (170.0F * f));
		localCell.setHeight((int) (170.0F * f));
		localCell.setFontFlags(j);
		localCell = cells[16];
		localCell.setWidth((int) (170.0F * f));
		localCell.setHeight((int) (170.0F * f));
		localCell.setFontFlags(j);
		cells[1].setFontFlags(j);
		cells[2].setFontFlags(j);
		cells[19].setFontFlags(i);
		cells[9].setFontFlags(i);
		cells[6].setFontFlags(i);
		cells[11].setFontFlags(j);
	}

	protected void paintItem(Graphics g, byte type, String text,
							 int x, int y)
	{
		switch (type)
		{
			case 1:
				paintBar(g, x, y);
				break;
			case 2:
				paintCircleLabel(g, text, x, y);
				break;
		}
	}

	protected int getItemWidth(byte type, String text, Font font)
	{
		switch (type)
		{
			case 1:
				return barWidth + 1;
			case 2:
				return measureLabel(font, text);
		}
		return 0;
	}

	protected int getItemSize(byte type, int size)
	{
		switch (type)
		{
			case 1:
				return size + 4;
			case 2:
				return labelWidth;
		}
		return 0;
	}

	public void paintBar(Graphics g, int x, int y)
	{
		g.setColor(Resources.values[28]);
		g.setStrokeStyle(0);
		int by = x + barWidth;
		g.drawLine(x, y + 2, by, y + 2);
		g.drawLine(x, y + 3, by, y + 3);
		g.drawLine(x, y, x, y + 5);
		g.drawLine(x + barWidth, y, by, y + 5);
		if (!ModeNames.isEnabled((byte) 60))
		{
			if (distance > 1609.344)
			{
				g.drawString(Integer.toString((int) (distance / 1609.344f + 0.5)) + "mi",
						x + barWidth / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.drawString(Integer.toString((int) (distance / 0.9144 + 0.5)) + "yd",
						x + barWidth / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
		}
		else
		{
			if (distance > 1000)
			{
				g.drawString(Integer.toString((int) (distance / 1000)) + "km",
						x + barWidth / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.drawString(Integer.toString((int) distance) + "m",
						x + barWidth / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public void updateScale(MapView mapView)
	{
		try
		{
			GeoPoint start = new GeoPoint();
			GeoPoint end = new GeoPoint();
			int i = mapView.width / 7;
			mapView.getProjection().toGeoPoint(10, 10, start);
			mapView.getProjection().toGeoPoint(10 + i, 10, end);
			float measured = Geo.distance(start, end);
			float unit = 1.0f;
			if (!ModeNames.isEnabled((byte) 60))
			{
				if (measured > 1609.344)
				{
					unit = 1609.344f;
				}
				else
				{
					unit = 0.9144f;
				}
			}
			// round the measured length down to 2.5, 5 or 10 times a power of ten
			int j = (int) (MathUtil.log(measured / unit) / MathUtil.log(10.0f));
			if (measured / unit < 2.5 * MathUtil.pow(10.0f, j))
			{
				distance = 2.5f * MathUtil.pow(10.0f, j) * unit;
			}
			else if (measured / unit < 5.0f * MathUtil.pow(10.0f, j))
			{
				distance = 5.0f * MathUtil.pow(10.0f, j) * unit;
			}
			else
			{
				distance = 10.0f * MathUtil.pow(10.0f, j) * unit;
			}
			barWidth = (int) (i * distance / measured);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private int measureLabel(Font font, String label)
	{
		if (label.length() != lastLabel.length())
		{
			labelWidth = font.stringWidth(label);
			digitWidth = font.charWidth('0');
			textHeight = font.getHeight();
			labelWidth += digitWidth * 4;
			lastLabel = label;
		}
		return labelWidth;
	}

	private void paintCircleLabel(Graphics g, String label, int x, int y)
	{
		g.setColor(Resources.values[33]);
		g.fillArc(x, y, labelWidth, labelWidth, 0, 360);
		g.setColor(Resources.values[34]);
		g.fillArc(x + digitWidth, y + digitWidth,
				labelWidth - digitWidth * 2, labelWidth - digitWidth * 2, 0, 360);

		g.setColor(Resources.values[35]);
		g.drawString(label, x + labelWidth / 2,
				y + labelWidth / 2 - textHeight / 2, Graphics.HCENTER | Graphics.TOP);
	}
}
