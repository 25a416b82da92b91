package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A length scale bar
 */
public class ScaleBar extends Widget {
    /**
     * True if the widget is at least twice as wide as it is high
     */
    public boolean horizontal = false;

    /**
     * Enables the enlarged display mode
     */
    public static boolean largeText = false;

    public Cell cells[] = new Cell[22];

    private int barWidth = 0;
    private float distanceMeters;

    private int digitWidth = 0;
    private int textHeight = 0;
    private int textWidth = 0;
    private String lastText = "";

    /**
     * Constructs a new ScaleBar
     */
    public ScaleBar(int left, int top, int right, int bottom) {
        super(left, top, right, bottom, Theme.colors[2]);

        for (int i = 0; i < 22; i++) {
            cells[i] = new Cell(this);
        }

        if (right - left < (bottom - top) * 2) {
            buildLayout();
            horizontal = false;
        }
        else {
            layoutWide();
            horizontal = true;
        }

        updateLayout();
    }

    private void buildLayout() {
        Cell cell;

        cell = cells[0];
        addCell(cell, 2293780);
        cell.setBackground(Theme.colors[5]);
        cell.setForeground(Theme.colors[6]);
        cell.setContentId(50);

        cell = cells[11];
        addCell(cell, 2098177);
        cell.setOffsetX(10);
        cell.setOffsetY(8);
        cell.setAnchor(cells[0]);
        cell.setCellType((byte) 1);
        cell.setContentId(14);

        cell = cells[1];
        addCell(cell, 2163716);
        cell.setAnchor(cells[0]);
        cell.setForeground(Theme.colors[32]);
        cell.setBackground(Theme.colors[31]);
        cell.setContentId(6678);

        cell = cells[2];
        addCell(cell, 2163714);
        cell.setForeground(Theme.colors[8]);
        cell.setBackground(Theme.colors[7]);
        cell.setOffsetX(-1);
        cell.setAnchor(cells[0]);
        cell.setContentId(3816192);

        cell = cells[18];
        addCell(cell, 1053696);
        cell.setForeground(Theme.colors[1]);
        cell.setOffsetX(-8);
        cell.setSecondaryAnchor(cells[2]);
        cell.setAnchor(cells[0]);

        cell = cells[3];
        addCell(cell, 2163714);
        cell.setBackground(Theme.colors[18]);
        cell.setOffsetX(-1);
        cell.setAnchor(cells[2]);

        cell = cells[4];
        addCell(cell, 2098178);
        cell.setOffsetX(-1);
        cell.setAnchor(cells[3]);

        cell = cells[5];
        addCell(cell, 2098178);
        cell.setOffsetX(-1);
        cell.setAnchor(cells[4]);

        cell = cells[6];
        addCell(cell, 2310212);
        cell.setForeground(Theme.colors[10]);
        cell.setBackground(Theme.colors[9]);
        cell.setContentId(11058);

        cell = cells[7];
        addCell(cell, 10682884);
        cell.setAnchor(cells[6]);

        cell = cells[8];
        addCell(cell, 10682884);
        cell.setAnchor(cells[7]);

        cell = cells[9];
        addCell(cell, 2163201);
        cell.setBackground(Theme.colors[43]);
        cell.setForeground(Theme.colors[44]);
        cell.setAnchor(cells[8]);
        cell.setContentId(10);

        cell = cells[13];
        addCell(cell, 2163201);
        cell.setBackground(Theme.colors[3]);
        cell.setForeground(Theme.colors[4]);
        cell.setAnchor(cells[9]);

        cell = cells[19];
        addCell(cell, 2163202);
        cell.setBackground(Theme.colors[68]);
        cell.setForeground(Theme.colors[69]);
        cell.setOffsetX(1);
        cell.setAnchor(cells[8]);
        cell.setContentId(1515288);

        cell = cells[20];
        addCell(cell, 2167296);
        cell.setBackground(Theme.colors[45]);
        cell.setForeground(Theme.colors[46]);
        cell.setAnchor(cells[8]);
        cell.setSecondaryAnchor(cells[19]);
        cell.setOffsetX(-2);

        cell = cells[21];
        addCell(cell, 1049090);
        cell.setForeground(Theme.colors[47]);
        cell.setAnchor(cells[19]);

        cell = cells[15];
        addCell(cell, 5013770);
        cell.setForeground(Theme.colors[30]);
        cell.setBackground(Theme.colors[29]);
        cell.setContentId(21);

        cell = cells[14];
        addCell(cell, 5014026);
        cell.setAnchor(cells[15]);
        cell.setForeground(Theme.colors[30]);
        cell.setBackground(Theme.colors[29]);
        cell.setContentId(20);

        cell = cells[17];
        addCell(cell, 5013769);
        cell.setForeground(Theme.colors[30]);
        cell.setBackground(Theme.colors[29]);
        cell.setContentId(54);

        cell = cells[16];
        addCell(cell, 5014025);
        cell.setAnchor(cells[17]);
        cell.setForeground(Theme.colors[30]);
        cell.setBackground(Theme.colors[29]);
        cell.setContentId(15390);

        cell = cells[12];
        addCell(cell, 4194817);
        cell.setCellType((byte) 2);
        cell.setOffsetY(-5);
        cell.setAnchor(cells[13]);

        updateCellSizes();
    }

    private void layoutWide() {
        buildLayout();     
    }

    /**
     * Set display mode
     * @param large true for the enlarged mode
     */ 
    public void setLargeText(boolean large) {
        ScaleBar.largeText = large;
        updateCellSizes();
    }

    private void updateCellSizes() {
        float sf;
        int spat;
        int flags;

        if (largeText) {
            sf = 1.5f;
            spat = 4194304;
            flags = spat | 0x800000;
        } else {
            sf = 1.0f;
            spat = 2097152;
            flags = spat;
        }

        Cell cell;

        cell = cells[14];
        cell.setWidth((int) (170*sf));
        cell.setHeight((int) (170*sf));
        cell.setFlags(flags);

        cell = cells[15];
        cell.setWidth((int) (170*sf));
        cell.setHeight((int) (170*sf));
        cell.setFlags(flags);

        cell = cells[17];
        cell.setWidth((int) (170*sf));
        cell.setHeight((int) (170*sf));
        cell.setFlags(flags);

        cell = cells[16];
        cell.setWidth((int) (170*sf));
        cell.setHeight((int) (170*sf));
        cell.setFlags(flags);

        cells[1].setFlags(flags);
        cells[2].setFlags(flags);
        cells[19].setFlags(spat);
        cells[9].setFlags(spat);
        cells[6].setFlags(spat);
        cells[11].setFlags(flags);
    }

    protected void drawCell(Graphics g, byte cellType, String cellText, int x, int y) {
        switch (cellType) {
            case 1:
                drawBar(g, x, y);
                break;

            case 2:
                drawBadge(g, cellText, x, y);
                break;
        }
    }

    protected int measureCell(byte cellType, String cellText, Font font) {
        switch (cellType) {
            case 1:
                return barWidth + 1;

            case 2:
                return measureText(font, cellText);
        }

        return 0;
    }

    protected int cellSize(byte cellType, int inSize) {
        switch (cellType) {
            case 1:
                return inSize + 4;

            case 2:
                return textWidth;
        }

        return 0;
    }

    /**
     * Draws the scale bar cell
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void drawBar(Graphics g, int x, int y) {
        g.setColor(Theme.colors[28]);

        g.setStrokeStyle(Graphics.SOLID);

        g.drawLine(x, y + 2, x + barWidth, y + 2);
        g.drawLine(x, y + 3, x + barWidth, y + 3);

        g.drawLine(x, y, x, y + 5);
        g.drawLine(x + barWidth,  y, x + barWidth, y + 5);

        if (!Settings.getFlag((byte) 60)) {
            if (distanceMeters > 1609.344) {
                g.drawString(Integer.toString((int) (distanceMeters / (float)1609.344 + 0.5)) +"mi", x + (barWidth / 2), y + 4, Graphics.TOP | Graphics.HCENTER);
            }

            else {
                g.drawString(Integer.toString((int) (distanceMeters / 0.9144 + 0.5)) +"yd", x + (barWidth / 2), y + 4, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            if (distanceMeters > 1000) {
                g.drawString(Integer.toString((int) (distanceMeters / 1000)) +"km", x + (barWidth / 2), y + 4, Graphics.TOP | Graphics.HCENTER);
            }
            else {
                g.drawString(Integer.toString((int) distanceMeters) +"m", x + (barWidth / 2), y + 4, Graphics.TOP | Graphics.HCENTER);
            }
        }

    }

    /**
     * Recalculates the scale display
     */
    public void updateScale(Viewport vp) {
        try {
            Matrix lat = new Matrix();
            Matrix lon = new Matrix();
            int l = vp.width / 7;

            vp.getProjection().screenToGeo(10, 10, lat);
            vp.getProjection().screenToGeo(10 + l, 10, lon);

            float d = GeoUtil.distance(lat, lon);

            float x = 1;

            if (!Settings.getFlag((byte) 60)) {
                if (d > 1609.344) {
                    x = (float)1609.344;
                }
                else {
                    x = (float)0.9144;
                }
            }

            int n = (int) (MathUtil.log(d / x) / MathUtil.log(10));

            // round the shown distance to 2.5, 5 or 10 times a power of ten
            if (((d / x)) < (2.5 * MathUtil.pow(10, n))) {
                distanceMeters = 2.5f * MathUtil.pow(10, n) * x;
            }
            else if (((d / x)) < (5 * MathUtil.pow(10, n))) {
                distanceMeters = 5.0f * MathUtil.pow(10, n) * x;
            }
            else {
                distanceMeters = 10.0f * MathUtil.pow(10, n) * x;
            }

            barWidth = (int) (l * distanceMeters / d);
        }

        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private int measureText(Font font, String s) {
        if (s.length() != lastText.length()) {
            textWidth = font.stringWidth(s);
            digitWidth = font.charWidth('0');
            textHeight = font.getHeight();

            textWidth += 4 * digitWidth;

            lastText = s;
        }

        return textWidth;
    }

    private void drawBadge(Graphics g, String s, int x, int y) {
        g.setColor(Theme.colors[33]);
        g.fillArc(x, y, textWidth, textWidth, 0, 360);

        g.setColor(Theme.colors[34]);
        g.fillArc(x + digitWidth, y + digitWidth, textWidth - (digitWidth * 2), textWidth - (digitWidth * 2), 0, 360);

        g.setColor(Theme.colors[35]);
        g.drawString(s, x + (textWidth / 2), y + (textWidth / 2) - (textHeight / 2), Graphics.TOP | Graphics.HCENTER);
    }
}
