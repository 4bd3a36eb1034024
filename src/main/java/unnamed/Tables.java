package unnamed;

/** Fixed tables of the game. */
public final class Tables {
	/** Map mark of an object by its shape index. */
	public static byte[] tileTypes = {2, 3, 4, 5};
	/** Variant of an object by its flags. */
	public static byte[] variants = {0, 1, 2, 3};
	/** Vendor classes whose presence GameObject.probeClasses checks. */
	public static String[] probeClassNames = {"com.nokia.mid.ui.FullCanvas", "com.siemens.mp.game.Light"};
	/** SMS purchases: fee code, function id, threshold index, price in yuan. */
	public static int[][] purchases = {{192, 4, 0, 4}};
	/** Goods that the shop sells. */
	public static int[] saleIds = {0, 1, 2, 3};
}//Tables
