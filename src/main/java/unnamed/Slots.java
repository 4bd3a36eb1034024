package unnamed;

/** Animation over a dialog portrait, by portrait icon. */
public final class Slots {
	/** Per icon: x and y inside the portrait, frame count, first cell of sheet 3100 + icon. */
	private static int[][] table = {{}, {8, 10, 3, 0}, {8, 10, 3, 0}};

	public static TileSheet get(int icon) {
		// Icons past the table get null. The offset, frame and cell getters have no such check and
		// index the table directly.
		return icon < table.length ? Resources.sheet(3100 + icon) : null;
	}//get

	public static int offsetX(int icon) {
		// Entry 0 of the table is empty, so icon 0 has no offsets.
		return table[icon][0];
	}//offsetX

	public static int offsetY(int icon) {
		return table[icon][1];
	}//offsetY

	public static int frameCount(int icon) {
		return table[icon][2];
	}//frameCount

	public static int firstCell(int icon) {
		return table[icon][3];
	}//firstCell
}//Slots
