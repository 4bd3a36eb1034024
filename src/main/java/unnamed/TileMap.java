package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The map (scene 4): a stage's grid of 16-pixel cells, its objects (GameObject.objects, the player
 * first) and its exits.
 */
public final class TileMap extends Scene {
	private static Random random = new Random();
	/** Cell steps by heading: 0 up, 1 right, 2 down, 3 left. */
	private static final int[] STEP_X = {0, 1, 0, -1};
	/**
	 * Both step tables are indexed by baseType, which must be 0 to 3.
	 */
	private static final int[] STEP_Y = {-1, 0, 1, 0};

	public int width;
	public int height;
	public byte[] grid;
	/** Exit cells as x, y pairs. */
	public int[] exits = {};
	/** Stage the exits lead to, -1 when this stage's exit ends the game. */
	private int next;
	private PlayerMode mode;

	public TileMap(GameEngine game) {
		super(game);
		mode = new AutoWalkScene(game);
		GameObject.stage = this;
	}//TileMap

	/**
	 * Loads /stageN.bin and puts the player at the entry. Layout: width, height, next stage,
	 * stealth allowed, the grid, the entries (x, y, heading), the exits (x, y) and the objects.
	 */
	public final void load(int stage, int entry) {
		Resources.open("/", "stage" + stage + ".bin");
		DataInputStream dis = Resources.stream;
		try {
			// Sizes are signed bytes, so a side longer than 127 cells reads negative.
			width = dis.readByte();
			height = dis.readByte();
			next = dis.readByte();
			boolean stealth = dis.readBoolean();
			grid = new byte[width * height];
			dis.readFully(grid);
			// Three bytes per entry. For example, two entries read six bytes, and entry 1 starts
			// at byte 3.
			byte[] entries = new byte[dis.readByte() * 3];
			dis.readFully(entries);
			exits = new int[dis.readByte() * 2];
			for (int i = 0; i < exits.length; i++) {
				exits[i] = dis.readByte();
			}//for
			// The previous stage's objects go first, so that index 0 is this stage's player.
			GameObject.objects.removeAllElements();
			for (int n = dis.readByte(), i = 0; i < n; i++) {
				int kind = dis.readByte();
				String label = dis.readUTF();
				// The player's stored x, y and type are still read, which keeps the stream aligned
				// before the entry replaces them.
				int x = dis.readByte();
				int y = dis.readByte();
				byte type = dis.readByte();
				if (i == 0) {
					// The player stands at the entry.
					x = entries[entry * 3];
					y = entries[entry * 3 + 1];
					type = entries[entry * 3 + 2];
				}//if
				byte drawRow = dis.readByte();
				byte tileIndex = dis.readByte();
				byte flags = dis.readByte();
				BlockShapes shapes = new BlockShapes(dis.readUTF());
				int points = dis.readInt();
				byte layer = dis.readByte();
				Object[] params = null;
				if (dis.readBoolean()) {
					params = new Object[] {dis.readUTF(), new Integer(dis.readByte())};
				}//if
				GameObject obj = new GameObject(kind, label, x, y, type, drawRow, tileIndex, flags, shapes, points, this, new Animator(), layer, params);
				GameObject.objects.addElement(obj);
				obj.setGrid(width, height, grid);
			}//for
			GameObject.stealthAllowed = stealth;
		} catch (IOException e) {
		}//try catch
		Resources.close();
		GameObject player = GameObject.objects.get(0);
		GameObject.savedPoints = player.points;
		mode.enter(player);
	}//load

	/** Runs the player while the engine is ready. */
	public final void update() {
		if (!game.isReady()) {
			return;
		}//if
		GameObject player = GameObject.objects.get(0);
		mode.advance(player);
		// A step is tried only while the player's frame is 1.
		if (player.frame == 1) {
			step(player);
		}//if
	}//update

	/** One step ahead: talk to an object, side-step or stop at a wall, or move on. */
	private void step(GameObject p) {
		// The target is one cell along the heading. For example, heading 1 from (2, 10) gives (3,
		// 10).
		int x = p.cellX + STEP_X[p.baseType];
		int y = p.cellY + STEP_Y[p.baseType];
		// The search starts at 1 because index 0 is the player. Objects with tileType 0 neither
		// block nor talk.
		for (int i = 1; i < GameObject.objects.size(); i++) {
			GameObject obj = GameObject.objects.get(i);
			if (obj.tileType != 0 && obj.cellX == x && obj.cellY == y) {
				mode.tryTurn(p, i);
				GameObject.say(i);
				return;
			}//if
		}//for
		if (!GameUtil.canStep(p, x, y)) {
			if (mode.tryTurn(p, -1)) {
				// Retries with the turned heading. This stops only when a step succeeds or tryTurn
				// returns false.
				step(p);
			}//if
			return;
		}//if
		p.moveTo(x, y, p.baseType);
		p.walking = true;
		mode.checkExit(p);
		if (GameObject.isExit(p.cellX, p.cellY)) {
			// A negative next means this exit ends the game as won. Otherwise the next stage loads
			// at entry 0.
			if (next >= 0) {
				game.loadScript(new String[] {"stage", String.valueOf(next), "0"}, false);
			} else {
				((Player) game.players.elementAt(0)).lost = false;
				game.changeScene(0, 2);
			}//if else
		}//if
	}//step

	/** Stores the cell's value and position in obj, then marks the cell with obj's tileType. */
	public final void placeObject(GameObject obj) {
		// Shifting by 4 divides by the 16-pixel cell: pixel 37 is cell 2.
		obj.cellX = (short) (obj.pixelX >> 4);
		obj.cellY = (short) (obj.pixelY >> 4);
		// Row-major index. Cell (3, 2) on a 10-wide grid is 23.
		int i = obj.cellY * width + obj.cellX;
		obj.fillValue = grid[i];
		obj.fillX = obj.cellX;
		obj.fillY = obj.cellY;
		grid[i] = obj.tileType;
	}//placeObject

	/** Tiles from sheet 1000 (cell 6 for exits), then objects from sheet 2000 + kind. */
	public final void paint(Graphics g) {
		TileSheet tiles = Resources.sheet(1000);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Exit cells always draw cell 6, whatever the grid holds. Shifting by 4 gives the
				// pixel origin.
				tiles.drawCell(g, GameObject.isExit(x, y) ? 6 : grid[y * width + x], x << 4, y << 4);
			}//for
		}//for
		// Drawn from last to first, so the player at index 0 is painted over the others.
		for (int i = GameObject.objects.size() - 1; i >= 0; i--) {
			GameObject obj = GameObject.objects.get(i);
			Resources.sheet(2000 + obj.kind).drawCell(g, obj.animator.next(obj), obj.pixelX, obj.pixelY);
		}//for
	}//paint

	/** Record 1 of the store, or null. */
	public static byte[] readRecord(String name) {
		try {
			// Opened without create, so a missing store throws and gives null.
			RecordStore rs = RecordStore.openRecordStore(name, false);
			// Record ids start at 1, so this is the first record added.
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}//try catch
	}//readRecord

	/** Adds or overwrites record 1 of the store; false on any failure. */
	public static boolean writeRecord(byte[] data, String name, boolean create) {
		try {
			// The store is created when missing.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// An empty store gets its first record, id 1. Later saves overwrite that record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}//if else
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}//try catch
	}//writeRecord

	public static int random(int n) {
		// The result lies in 0 to n - 1, and n must be positive.
		return random.nextInt(n);
	}//random
}//TileMap
