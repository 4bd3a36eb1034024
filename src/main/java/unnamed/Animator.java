package unnamed;

/**
 * Steps an object's frame through its BlockShapes entry {type, row, count, first frame, ping-pong}.
 */
public final class Animator {
	/** Returns the cell to draw now and moves the object's phase on. */
	public int next(GameObject obj) {
		short[] shape = (short[]) obj.shapes.shapesByKey.get(obj.shapeKey);
		// The cell is taken before the phase moves, so the first call draws the first frame,
		// shape[3].
		int cell = shape[3] + obj.phase;
		if (shape[2] > 1) {
			obj.phase += obj.step;
			if (shape[4] == 1) {
				// Ping-pong: 0, 1, 2, 1, 0, ...
				if (obj.phase <= 0 || obj.phase >= shape[2] - 1) {
					// The turn is checked after the move, so each end frame is drawn once before
					// the phase heads back.
					obj.step = (byte) -obj.step;
				}//if
			} else if (obj.phase >= shape[2]) {
				// A looping animation goes straight back to phase 0 after count - 1.
				obj.phase = 0;
			}//if else
		}//if
		return cell;
	}//next
}//Animator
