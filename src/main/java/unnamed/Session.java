package unnamed;

/** Static state of one play. */
public final class Session {
	/** Empties the goods stock and leaves stealth. */
	public static void reset() {
		// Only owned counts are cleared, and null slots of the table are skipped.
		for (int i = 0; i < GameData.table.length; i++) {
			if (GameData.table[i] != null) {
				GameData.table[i].owned = 0;
			}//if
		}//for
		GameObject.stealthed = false;
	}//reset
}//Session
