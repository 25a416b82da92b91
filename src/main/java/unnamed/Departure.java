/*
 * Holds one stop entry: the Hit's id as position, a length, type and flag bytes, and an int whose
 * bit 31 is a mark set when the Hit is selected. attrs packs four one-bit flags read by the is
 * methods.
 */
package unnamed;

public class Departure {
	
	/**
	 * Bit 31 is set if the Stop is flagged
	 */
	private int bits;
	
	/** 
	 * One half of the size given to setHalfSize. 
	 */
	public short halfSize;
	
	/** 
	 * Index of the stop. 
	 */
	public int position = -1;
	
	public int length = -1;
	
	public byte typeCode = 0;
	
	public byte flagCode = 0;

	public byte attrs = 0;
	
	public Departure() {}
	
	public Departure(Hit stop, int bits, byte typeCode, byte flagCode, int length) {
		this.position = stop.id;
		this.length = length;
		setBits(bits);
		if (stop.isSelected()) mark();
		this.typeCode = typeCode;
		this.flagCode = flagCode;
	}


	public void setBits(int bits) {
		// Keeps only bit 31, so a mark survives while the other bits are replaced.
		this.bits &= 0x80000000;
		this.bits |= bits;
	}
	
	public int getBits() {
		// Drops bit 31, so a marked entry holding 5 returns 5.
		return this.bits & 0x7fffffff;
	}
	
	public boolean isMarked() {
		return (this.bits & 0x80000000) != 0;
	}
	
	public void mark() {
		this.bits |= 0x80000000;
	}
	
	public void setHalfSize(int size) {
		// Truncates, then clamps, so 70001 gives 35000 but 70000 maps to 32767.
		int value = size/2;
		if (value > Short.MAX_VALUE) value = Short.MAX_VALUE;
		this.halfSize = (short) value; 
	}

	public boolean isStart() {
		// The byte widens to int before masking, giving 128 or 0, so bit 7 tests correctly.
		return (attrs & 0x80) > 0;
	}

	public boolean isEnd() {
		return (attrs & 0x40) > 0;
	}

	public boolean isCorner() {
		return (attrs & 0x20) > 0;
	}

	public boolean isHidden() {
		return (attrs & 0x10) > 0;
	}

	public String toString() {
		return Strings.get(54) + " " + position;
	}
}
