package unnamed;

/** One entry of a Menu group. */
public final class Item {
	public String label;
	public String desc;
	/** Group that confirming this item opens, -1 none. */
	public int state;
	public int index;
	/** Icon sheet id or 0, then two numbers shown in the row. */
	public int[] values = new int[3];

	public Item(String label, String desc, int state) {
		this.label = label;
		this.desc = desc;
		this.state = state;
	}//Item
}//Item
