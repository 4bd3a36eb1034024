package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/** Resource files of the jar: the string table, the function table and the tile sheets. */
public final class Resources {
	public static final int TEXT_TITLE = 0;
	public static final int TEXT_ITEM = 1;
	public static final int TEXT_KEYS_DEFAULT = 2;
	public static final int TEXT_KEYS_SWAPPED = 3;
	public static final int TEXT_BUY = 4;
	public static final int TEXT_SELL = 5;
	public static final int TEXT_CANCEL = 6;
	public static final int TEXT_STACK_FULL = 7;
	public static final int TEXT_BUY_PRICE = 8;
	public static final int TEXT_SELL_PRICE = 9;
	public static final int TEXT_MONEY = 10;
	public static final int TEXT_NEW_GAME = 11;
	public static final int TEXT_CONTINUE = 12;
	public static final int TEXT_EXIT = 13;
	public static final int TEXT_RESUME = 14;
	public static final int TEXT_SAVE = 15;
	public static final int TEXT_END = 16;
	public static final int TEXT_SAVED = 17;
	public static final int TEXT_NO_SAVE = 18;
	public static final int TEXT_OK = 19;
	public static final int TEXT_BACK = 20;

	/** The file opened last. */
	public static DataInputStream stream;
	/** Shared buffer for image data. */
	public static byte[] buffer;
	private static String[] strings;
	/** Tile sheets by id. */
	static Hashtable sheets = new Hashtable();

	public static void load() {
		// The 16 KB buffer is made before anything loads; unload drops it along with the sheets.
		buffer = new byte[16384];
		if (open("/", "text.bin")) {
			try {
				// An unsigned short count, then that many UTF strings.
				strings = new String[stream.readUnsignedShort()];
				for (int i = 0; i < strings.length; i++) {
					strings[i] = stream.readUTF();
				}//for
			} catch (IOException e) {
			}//try catch
			// Closed even after a failed read.
			close();
		}//if
		if (open("/", "func.bin")) {
			try {
				FunctionFlags.load(stream);
			} catch (IOException e) {
			}//try catch
			close();
		}//if
	}//load

	public static void unload() {
		sheets.clear();
		buffer = null;
	}//unload

	/** Reads the whole file, so one read() of stream gets all that is left. */
	public static boolean open(String dir, String name) {
		// Each open replaces stream, so files go one at a time: open, read, close.
		stream = read(dir + name);
		return stream != null;
	}//open

	/** The whole file as a stream of its own, or null. */
	private static DataInputStream read(String path) {
		InputStream in = Resources.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}//if
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			// Stops at end of file, when read returns -1.
			for (int n; (n = in.read(chunk)) > 0;) {
				bytes.write(chunk, 0, n);
			}//for
			in.close();
			// The resource is read and closed before this returns; the caller holds only bytes in
			// memory.
			return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		} catch (IOException e) {
			return null;
		}//try catch
	}//read

	public static void close() {
		try {
			stream.close();
		} catch (IOException e) {
		}//try catch
		// stream stays null until the next open.
		stream = null;
	}//close

	public static void readShorts(DataInputStream dis, short[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			values[i] = dis.readShort();
		}//for
	}//readShorts

	public static String getString(int id) {
		// load must have run first.
		return strings[id];
	}//getString

	/**
	 * Sheet /sheets/id.bin: columns, rows, then the PNG. Loaded once, by the game thread or the
	 * event thread, whichever asks first: so it reads a stream of its own, not the shared one that
	 * the game thread may be reading, and one load at a time fills the shared buffer.
	 */
	public static synchronized TileSheet sheet(int id) {
		Integer key = new Integer(id);
		TileSheet sheet = (TileSheet) sheets.get(key);
		DataInputStream in;
		// Only a miss reads the file; a sheet that fails to load is not cached, so the next call
		// tries again.
		if (sheet == null && (in = read("/sheets/" + id + ".bin")) != null) {
			try {
				// Columns, then rows, each a signed byte; the rest of the stream is the PNG.
				int columns = in.readByte();
				sheet = new TileSheet(in, -1, columns, in.readByte());
				sheets.put(key, sheet);
			} catch (IOException e) {
			}//try catch
		}//if
		return sheet;
	}//sheet
}//Resources
