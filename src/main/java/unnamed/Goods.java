package unnamed;

/** One kind of goods and its stock. */
public final class Goods {
	public int id;
	public String name;
	public String desc;
	public int price;
	public int[] stats;
	/**
	 * Saved and restored as a short.
	 */
	public int owned;
	public int reserved;
}//Goods
