package unnamed;

/** Key of a BlockShapes entry: type * 100 + row. Equal by value. */
public final class ShapeKey {
	public int value;

	public ShapeKey() {
	}//ShapeKey

	public ShapeKey(int value) {
		this.value = value;
	}//ShapeKey

	public boolean equals(Object o) {
		return o instanceof ShapeKey && ((ShapeKey) o).value == value;
	}//equals

	/**
	 * Equal keys have equal values, so the value itself is a consistent hash.
	 */
	public int hashCode() {
		return value;
	}//hashCode
}//ShapeKey
