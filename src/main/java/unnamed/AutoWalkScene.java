/*
 * Handles each tick of input for a player object in a walking mode. enter resets its flags, and
 * advance reads one key and turns it into a heading, an action or a stealth toggle. tryTurn looks
 * for a free side cell when the way ahead is blocked, and checkExit runs once after each move.
 * State passes between these calls through the object's hidden, paused, walking, direction and
 * baseType fields. tryTurn saves the old heading in direction, and the next advance restores it,
 * so a side step is followed by a return to the original course.
 */
package unnamed;

// ===================== AutoWalk player mode handler =====================

public final class AutoWalkScene extends PlayerMode {
	public AutoWalkScene(GameEngine game) {
		super(game);
	}

	/**
	 * Starts paused and not walking, with no pending direction; clearing hidden makes the first
	 * advance read input instead of flipping the heading.
	 */
	public final boolean enter(GameObject self) {
		self.hidden = false;
		self.paused = true;
		GameObject.probeClasses();
		self.walking = false;
		self.direction = -1;
		return super.enter(self);
	}

	public final void advance(GameObject self) {
		// A hidden object flips to the opposite heading, e.g. 3 becomes (3 + 2) % 4 = 1, shows its
		// moving row, clears hidden and skips input for this tick.
		if (self.hidden) {
			self.frame = 1;
			self.baseType = (byte)((self.baseType + 2) % 4);
			self.setShape(self.baseType);
			self.setShapeRow((byte)1);
			self.hidden = false;
			return;
		}
		byte key = KeyInput.poll();
		byte oldType = self.baseType;
		// frame starts at 1, meaning a moving frame; every branch that consumes its key sets it to
		// 0, and so does having no heading key while not walking.
		self.frame = 1;

		// Keys 7 and 1 select only for kind 0; consuming the key keeps it from being read again on
		// the next tick.
		if ((key == 7 || key == 1) && self.kind == 0) {
			GameObject.select(1, 0);
			self.frame = 0;
			KeyInput.consume();
		} else if (self.kind == 0 && key == 0 && FunctionFlags.enabled[6]) {
			game.loadScript(new String[]{"trigger", String.valueOf(192)}, false);
			self.frame = 0;
			KeyInput.consume();
		} else if (key == 9 && FunctionFlags.enabled[4] && FunctionFlags.flags[4][0]) {
			if (!FunctionFlags.isSet((byte) 4, 0)) {
				game.showDialog(-1, 0, "\u9690\u8eab\u4e0d\u53ef\u7528", null, true);
			} else if (!GameObject.stealthAllowed) {
				game.showDialog(-1, 0, "\u672c\u573a\u666f\u4e0d\u80fd\u9690\u8eab", null, true);
			} else if (GameObject.stealthAllowed && !GameObject.stealthed) {
				self.points = 1099;
				GameObject.stealthed = true;
			} else if (GameObject.stealthed) {
				self.points = GameObject.savedPoints;
				GameObject.stealthed = false;
			}
			self.frame = 0;
			KeyInput.consume();
		} else if (key == 8) {
			GameObject.closeAll();
			KeyInput.consume();
			self.frame = 0;
		} else if (key == 2) {
			// Keys 2, 5, 3 and 4 pick headings 0 to 3 and leave frame at 1, so the shape turns
			// even when the object was not walking.
			self.baseType = 0;
		} else if (key == 5) {
			self.baseType = 1;
		} else if (key == 3) {
			self.baseType = 2;
		} else if (key == 4) {
			self.baseType = 3;
		} else if (!self.walking) {
			self.frame = 0;
		}

		// A walking object may not reverse: a heading equal to oldType + 2 mod 4 is undone and the
		// walk stops.
		if (self.walking && self.baseType == (oldType + 2) % 4) {
			self.walking = false;
			self.baseType = oldType;
			self.frame = 0;
			KeyInput.consume();
		}

		// A heading saved by tryTurn takes back over after the side step and forces a moving
		// frame.
		if (self.direction >= 0) {
			self.baseType = self.direction;
			self.frame = 1;
			self.direction = -1;
		}

		// paused is cleared only on a moving frame, which is what lets checkExit run after the
		// move.
		if (self.frame == 0) {
			self.setShapeRow((byte)0);
		} else {
			self.setShapeRow((byte)1);
			self.setShape(self.baseType);
			self.paused = false;
		}
	}

	/**
	 * A negative which tries a side turn; a non-negative which indexes GameObject.objects. Returns
	 * true only when a turn was taken.
	 */
	public final boolean tryTurn(GameObject self, int which) {
		int left = -1;
		int right = -1;
		byte turn = -1;

		// Each side needs two free cells, the neighbour on that side and the cell diagonal to it;
		// e.g. heading 0 checks (x-1, y) and (x-1, y-1) before allowing left = 3.
		if (which < 0) {
			int cellX = self.cellX;
			int cellY = self.cellY;

			switch (self.baseType) {
			case 0:
				if (GameUtil.canStep(self, cellX - 1, cellY) && GameUtil.canStep(self, cellX - 1, cellY - 1)) {
					left = 3;
				}
				if (GameUtil.canStep(self, cellX + 1, cellY) && GameUtil.canStep(self, cellX + 1, cellY - 1)) {
					right = 1;
				}
				break;
			case 1:
				if (GameUtil.canStep(self, cellX, cellY - 1) && GameUtil.canStep(self, cellX + 1, cellY - 1)) {
					left = 0;
				}
				if (GameUtil.canStep(self, cellX, cellY + 1) && GameUtil.canStep(self, cellX + 1, cellY + 1)) {
					right = 2;
				}
				break;
			case 2:
				if (GameUtil.canStep(self, cellX + 1, cellY) && GameUtil.canStep(self, cellX + 1, cellY + 1)) {
					left = 1;
				}
				if (GameUtil.canStep(self, cellX - 1, cellY) && GameUtil.canStep(self, cellX - 1, cellY + 1)) {
					right = 3;
				}
				break;
			case 3:
				if (GameUtil.canStep(self, cellX, cellY + 1) && GameUtil.canStep(self, cellX - 1, cellY + 1)) {
					left = 2;
				}
				if (GameUtil.canStep(self, cellX, cellY - 1) && GameUtil.canStep(self, cellX - 1, cellY - 1)) {
					right = 0;
				}
				break;
			}

			if (left < 0 && right < 0) {
				turn = -1;
			} else {
				// When both sides are free, the larger heading wins, e.g. heading 0 with both open
				// gives max(3, 1) = 3.
				turn = (byte) Math.max(left, right);
			}

			if (turn >= 0) {
				// Saving the old heading in direction lets the next advance turn back onto it;
				// solid is cleared for the side step.
				self.direction = self.baseType;
				self.baseType = turn;
				self.solid = false;
				self.setShape(turn);
				return true;
			}
		}

		// Reached with an object index or after a side search that found nothing: the walk stops,
		// the object pauses and the still row is shown.
		if (which >= 0 || turn < 0) {
			self.walking = false;
			self.paused = true;
			self.setShapeRow((byte)0);
		}

		if (which >= 0 && GameObject.objects.get(which).params != null) {
			// An indexed object that has params is turned to face opposite this object's heading.
			GameObject.turnTarget(which, (self.baseType + 2) % 4);
		}

		return false;
	}

	/**
	 * Runs at most once per move: setting paused makes later calls return at once until advance
	 * clears it. An exit cell stops the walk; otherwise GameObject.checkAll runs.
	 */
	public final void checkExit(GameObject self) {
		if (self.paused) {
			return;
		}
		self.paused = true;
		if (GameObject.isExit(self.cellX, self.cellY)) {
			self.walking = false;
			self.direction = -1;
			KeyInput.consume();
			return;
		}
		GameObject.checkAll();
	}
}
