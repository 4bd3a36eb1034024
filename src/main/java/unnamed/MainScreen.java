package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Main screen: new game, continue the saved game, exit.
 */
public final class MainScreen extends Scene {
	/** Money at the start of a new game. */
	private static final int START_MONEY = 500;
	private Vector list = new Vector();
	/**
	 * Width 100, three number columns, vertical, centred both ways, labels at x 8.
	 */
	private Menu menu = new Menu(new Vector[] {list}, new int[][] {{100, 3, 0, 0, 0, -1, -1, 8}});

	public MainScreen(GameEngine game) {
		super(game);
		GameUtil.setLabels(list, new String[] {Resources.getString(Resources.TEXT_NEW_GAME),
				Resources.getString(Resources.TEXT_CONTINUE), Resources.getString(Resources.TEXT_EXIT)}, null, null);
	}//MainScreen

	public final void update() {
		// Without the engine ready the menu is not polled, so keys stay for the dialog.
		if (!game.isReady() || menu.action() != 2) {
			return;
		}//if
		// The selected index at level 0: 0 new game, 1 continue, 2 exit.
		switch (menu.kindAt(0, 1)) {
		case 0:
			Session.reset();
			start(GameConfig.startLevel, START_MONEY);
			break;
		case 1:
			// The saved game: stage, money, stock, then the function flags. With none, or one
			// that cannot be read, a toast says so.
			byte[] data = TileMap.readRecord("save");
			// Any exception while reading ends in the toast; one after Session.reset leaves the
			// session reset.
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				// Must match the order the save was written in: byte stage, int money, stock,
				// flags.
				int stage = in.readByte();
				int money = in.readInt();
				// Reset before restoring, so the restored values are not cleared afterwards.
				Session.reset();
				GameData.restore(in);
				FunctionFlags.restore(in);
				start(stage, money);
			} catch (Exception e) {
				game.showDialog(-1, 0, Resources.getString(Resources.TEXT_NO_SAVE), null, true);
			}//try catch
			break;
		case 2:
			game.canvas.saveConfig();
			break;
		}//switch
	}//update

	/** A new player with that money at the stage's first entry. */
	private void start(int stage, int money) {
		game.players.removeAllElements();
		game.players.addElement(new Player());
		game.money = money;
		// Entry 0 is the stage's first entry.
		game.loadScript(new String[] {"stage", String.valueOf(stage), "0"}, true);
	}//start

	public final void paint(Graphics g) {
		Draw.beginFrame(g, 0, false);
		menu.draw(this, g);
		Draw.endFrame(g);
		Draw.drawFooter(g, GameConfig.screenHeight);
	}//paint
}//MainScreen
