/*
 * Holds one point tied to a Hit by id, packing a selection flag into the top bit of its value and
 * reading status bits from flags.
 */
package unnamed;

public class TrackPoint {

	// top bit marks selection, the lower 31 bits hold the value
	private int value;

	public short halfSize;

	public int parentId = -1;//hit.id

	public int offset = -1;

	public byte kind = 0;
	
	public byte level = 0;

	public byte flags = 0;

	public TrackPoint() {
	}

	public TrackPoint(Hit hit, int value, byte kind, byte level, int offset) {
		this.parentId = hit.id;
		this.offset = offset;
		this.setValue(value);
		if (hit.isSelected()) {
			this.select();
		}
		this.kind = kind;
		this.level = level;
	}

	public void setValue(int value) {
		// Only the selection bit is kept before the new value is OR-ed in, so an earlier selection
		// survives; a negative value would also set it.
		this.value &= 0x80000000;
		this.value |= value;
	}

	public int getValue() {
		return this.value & 0x7FFFFFFF;
	}

	public boolean isSelected() {
		return (value & 0x80000000) != 0;
	}

	public void select() {
		this.value |= 0x80000000;
	}

	public void setHalfSize(int i) {
		// Half the size is stored, capped at Short.MAX_VALUE, so 70000 gives 32767 rather than
		// 35000.
		int i2 = i / 2;
		if (i2 > Short.MAX_VALUE) {
			i2 = Short.MAX_VALUE;
		}
		this.halfSize = (short) i2;
	}

	public boolean isStart() {
		return (this.flags & 0x80) > 0;
	}

	public boolean isEnd() {
		return (this.flags & 0x40) > 0;
	}

	public boolean isCorner() {
		return (this.flags & 0x20) > 0;
	}

	public boolean isHidden() {
		return (this.flags & 0x10) > 0;
	}

	public String toString() {
		return Strings.get(54) + " " + this.parentId;
	}
}
