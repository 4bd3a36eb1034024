package unnamed;

/** Stack of at most a fixed number of entries. */
public final class BoundedStack {
	private Object[] entries;

	public BoundedStack(int capacity) {
		// The array is sized once, to capacity.
		entries = new Object[capacity];
	}//BoundedStack
}//BoundedStack
