package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** The goods table, read from /goods.bin, and the stock. */
public final class GameData {
	/** Goods by id; null where no goods has that id. */
	static Goods[] table;
	/** Flags by id: 2 stackable. */
	private static byte[] flags;

	static {
		// Runs once, when the class is first used; a read error keeps whatever records were read
		// by then.
		Resources.open("/", "goods.bin");
		DataInputStream dis = Resources.stream;
		try {
			// The first byte sizes the table, so ids are 0 to 255 at most; the second byte counts
			// the records.
			table = new Goods[dis.readUnsignedByte()];
			flags = new byte[table.length];
			for (int n = dis.readUnsignedByte(); n > 0; n--) {
				Goods goods = new Goods();
				goods.id = dis.readUnsignedByte();
				goods.name = dis.readUTF();
				goods.desc = dis.readUTF();
				goods.price = dis.readInt();
				// Flags go in at the record's id, so every id must be below the table size.
				flags[goods.id] = dis.readByte();
				goods.stats = new int[dis.readUnsignedByte()];
				for (int i = 0; i < goods.stats.length; i++) {
					goods.stats[i] = dis.readShort();
				}//for
				table[goods.id] = goods;
			}//for
		} catch (IOException e) {
		}//try catch
		Resources.close();
	}

	public static Goods goods(int id) {
		// An id past the table gives null instead of throwing.
		return id < table.length ? table[id] : null;
	}//goods

	/** Puts into items the goods of those ids that are owned. */
	public static void fillList(short[] ids, Vector items) {
		items.removeAllElements();
		for (int i = 0; i < ids.length; i++) {
			Goods goods = goods(ids[i]);
			if (goods != null && goods.owned > 0) {
				items.addElement(goods);
			}//if
		}//for
	}//fillList

	public static boolean hasFlag(int id, int flag) {
		return (flags[id] & flag) != 0;
	}//hasFlag

	public static void addStock(int id, int n) {
		// id must name goods in the table.
		goods(id).owned += n;
	}//addStock

	/** Drops one cached sheet. */
	public static void unloadSheet(int id) {
		Resources.sheets.remove(new Integer(id));
	}//unloadSheet

	/** Writes the stock in id order. */
	static void save(DataOutputStream dos) throws IOException {
		// Only ids that have goods are written, so restore needs the same table to read the values
		// back in step.
		for (int i = 0; i < table.length; i++) {
			if (table[i] != null) {
				dos.writeShort(table[i].owned);
			}//if
		}//for
	}//save

	static void restore(DataInputStream dis) throws IOException {
		for (int i = 0; i < table.length; i++) {
			if (table[i] != null) {
				table[i].owned = dis.readShort();
			}//if
		}//for
	}//restore
}//GameData
