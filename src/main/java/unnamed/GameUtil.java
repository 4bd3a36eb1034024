package unnamed;

import java.util.Vector;

/** Helpers of the map and the lists. */
public final class GameUtil {
	/** Inside the object's grid and the cell is free. */
	public static boolean canStep(GameObject obj, int x, int y) {
		// Bounds come first, so the index always falls in the grid: a 10-wide map puts 3, 2 at 23.
		// A cell is free when its tile is 0.
		return x >= 0 && y >= 0 && x < obj.mapWidth && y < obj.mapHeight && obj.tiles[y * obj.mapWidth + x] == 0;
	}//canStep

	/** Fills list with an Item per label; descs and states may be null. */
	public static void setLabels(Vector list, String[] labels, String[] descs, int[] states) {
		list.removeAllElements();
		for (int i = 0; i < labels.length; i++) {
			// State -1 opens no group.
			Item item = new Item(labels[i], descs == null ? null : descs[i], states == null ? -1 : states[i]);
			item.index = i;
			list.addElement(item);
		}//for
	}//setLabels

	/** An Item per goods in items, its index the goods' position there. */
	public static void buildList(short[] ids, Vector items, Vector rows, int state) {
		// Rows follow items, so fill items first with GameData.fillList; each row's index points
		// back into items.
		rows.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			Goods goods = (Goods) items.elementAt(i);
			Item row = new Item(goods.name, goods.desc, state);
			row.index = i;
			rows.addElement(row);
		}//for
	}//buildList
}//GameUtil
