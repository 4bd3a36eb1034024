package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * List widget: groups of Items opened on top of one another. Level 0 holds group 0; confirming
 * an item opens the group its state names. Each group's layout is {item width, unused, number
 * columns, unused, 1 = laid out in a row, x, y (-1 centres), label x (0 = the scene draws the
 * items)}.
 */
public final class Menu {
	/** The open level on top. */
	public int cursor;
	/** Levels to close at the next action(). */
	public int pendingState;
	/** Rows shown at once in a vertical group. */
	public int visibleCount = 8;
	/** x of group 0, right edge of its first number column inside a row, and a column's width. */
	public int baseX;
	public int columnX;
	public int columnWidth = 28;

	private Vector[] groups;
	private int[][] layouts;
	/** Group and selected index at each level. */
	private int[] levels;
	private int[] selected;
	/** Group to open at the next action(), -1 none. */
	private int opening = -1;

	public Menu(Vector[] groups, int[][] layouts) {
		this.groups = groups;
		this.layouts = layouts;
		// One slot per group plus one for level 0.
		levels = new int[groups.length + 1];
		selected = new int[groups.length + 1];
		baseX = layouts[0][5];
		// Number columns end 4 pixels and one column inside the item's right edge: width 100 gives
		// 68.
		columnX = layouts[0][0] - 4 - columnWidth;
	}//Menu

	public final void reset() {
		cursor = 0;
		pendingState = 0;
		opening = -1;
		for (int i = 0; i < levels.length; i++) {
			levels[i] = 0;
			selected[i] = 0;
		}//for
	}//reset

	public final void moveTo(int level, int index) {
		selected[level] = index;
	}//moveTo

	/** kind 0: the group at level; kind 1: its selected index. */
	public final int kindAt(int level, int kind) {
		return kind == 0 ? levels[level] : selected[level];
	}//kindAt

	/** The selected item at level, kept inside a group that shrank, or null. */
	public final Item itemAt(int level) {
		Vector items = groups[levels[level]];
		if (selected[level] >= items.size()) {
			// Clamped in place, so the selection stays valid after items go; an empty group leaves
			// it at 0.
			selected[level] = Math.max(0, items.size() - 1);
		}//if
		return items.size() > 0 ? (Item) items.elementAt(selected[level]) : null;
	}//itemAt

	/**
	 * Reads the keys: moves the selection, returns 2 when an item is confirmed (its group opens at
	 * the next call) and 3 when the top group is closed; otherwise 0.
	 */
	public final int action() {
		if (opening >= 0) {
			// Deferred to the next call so the caller can read the confirmed item with itemAt
			// before the new level covers it; state -1 opens nothing.
			levels[++cursor] = opening;
			selected[cursor] = 0;
			opening = -1;
		}//if
		// Closing stops at level 0.
		for (; pendingState > 0; pendingState--) {
			if (cursor > 0) {
				cursor--;
			}//if
		}//for
		byte key = KeyInput.poll();
		// Only a polled key is consumed: a press that lands after an empty poll waits for the next call.
		if (key >= 0) {
			// Once a key is taken, every other press waiting so far is dropped too.
			KeyInput.consume();
		}//if
		Item item = itemAt(cursor);
		boolean row = layouts[levels[cursor]][4] == 1;
		// A row group moves with left and right, a vertical one with up and down.
		if (key == (row ? 4 : 2)) {
			if (selected[cursor] > 0) {
				selected[cursor]--;
			}//if
		} else if (key == (row ? 5 : 3)) {
			if (selected[cursor] < groups[levels[cursor]].size() - 1) {
				selected[cursor]++;
			}//if
		} else if ((key == 6 || key == 0) && item != null) {
			opening = item.state;
			return 2;
		} else if (key == 1) {
			// Back at level 0 still returns 3, leaving the scene to decide what that means.
			if (cursor > 0) {
				cursor--;
			}//if
			return 3;
		}//if else
		return 0;
	}//action

	/** Draws each level the scene shows: its background, its items, then the header. */
	public final void draw(Scene scene, Graphics g) {
		int h = GameConfig.paddedSize;
		for (int level = 0; level <= cursor; level++) {
			if (!scene.isLevelShown(level)) {
				continue;
			}//if
			scene.paintLevel(g, level);
			int[] layout = layouts[levels[level]];
			Vector items = groups[levels[level]];
			boolean row = layout[4] == 1;
			int w = layout[0];
			// A row shows all its items; a vertical group at most visibleCount.
			int count = row ? items.size() : Math.min(items.size(), visibleCount);
			// Centred on -1: a vertical group 100 wide on a 176-wide screen starts at 38.
			int x = layout[5] < 0 ? (GameConfig.screenWidth - (row ? count * (w + 4) : w)) / 2 : layout[5];
			int y = layout[6] < 0 ? (GameConfig.screenHeight - (row ? h : count * h)) / 2 : layout[6];
			// The window scrolls just far enough to keep the selection on its last row: 8 shown
			// with index 10 selected draws 3 to 10.
			int top = Math.max(0, selected[level] - count + 1);
			for (int i = top; i < top + count && layout[7] > 0; i++) {
				Item item = (Item) items.elementAt(i);
				int ix = row ? x + (i - top) * (w + 4) : x;
				int iy = row ? y : y + (i - top) * h;
				// true means the scene drew the item itself.
				if (!scene.paintItem(g, level, item, ix, iy, w)) {
					if (row) {
						Draw.fillRect(g, ix, iy, w, h, 0);
						Draw.drawFrame(g, ix, iy, w, h, 0);
					}//if
					if (item.values[0] != 0) {
						Resources.sheet(item.values[0]).drawImage(g, ix + 1, iy + 2);
						for (int c = 1; c <= layout[2]; c++) {
							Draw.drawNumber(item.values[c], false, 2, g, ix + columnX + (c - 1) * columnWidth, iy + 2);
						}//for
					}//if
					g.setColor(0);
					Draw.drawLabel(g, item.label, ix + layout[7], iy + 1, GameConfig.outlinedText);
				}//if
				scene.paintItemOverlay(g, level, item, ix, iy);
				if (i == selected[level]) {
					g.setColor(15848201);
					// The highlight sits one pixel outside the item.
					g.drawRect(ix - 1, iy - 1, w + 1, h + 1);
				}//if
			}//for
		}//for
		// The header always follows level 0's selection, whatever levels are open.
		Item item = itemAt(0);
		if (item != null) {
			scene.paintItemHeader(g, levels[0], item);
		}//if
	}//draw
}//Menu
