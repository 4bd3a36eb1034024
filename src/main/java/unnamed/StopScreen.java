/*
 * Shows a five-entry menu over the map and acts on the chosen entry: back to the map (scene 4),
 * the shop (scene 5) in buy or sell mode, a save to the "save" record, or ending the game as lost.
 * Each tick does nothing until the engine is ready, then reads one menu action.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * In-game menu: resume, buy, sell, save, end game.
 */
public final class StopScreen extends Scene {
	private Vector list = new Vector();
	private Menu menu = new Menu(new Vector[] {list}, new int[][] {{100, 5, 0, 0, 0, -1, -1, 8}});

	public StopScreen(GameEngine game) {
		super(game);
		GameUtil.setLabels(list, new String[] {Resources.getString(Resources.TEXT_RESUME),
				Resources.getString(Resources.TEXT_BUY), Resources.getString(Resources.TEXT_SELL),
				Resources.getString(Resources.TEXT_SAVE), Resources.getString(Resources.TEXT_END)}, null, null);
	}//StopScreen

	public final void update() {
		if (!game.isReady()) {
			return;
		}//if
		// Action 3 goes back to the map without choosing an entry; only action 2 picks an entry.
		int action = menu.action();
		if (action == 3) {
			game.changeScene(4, 0);
		}//if
		if (action != 2) {
			return;
		}//if
		// Scene 5 is cast to ShopScene; selling keeps whatever itemIds it already holds.
		ShopScene shop = (ShopScene) game.scenes[5];
		switch (menu.kindAt(0, 1)) {
		case 0:
			game.changeScene(4, 0);
			break;
		case 1:
			shop.autoBuy = true;
			shop.itemIds = Tables.saleIds;
			game.changeScene(5, 0);
			break;
		case 2:
			shop.autoBuy = false;
			game.changeScene(5, 0);
			break;
		case 3:
			// Stage, money, stock, then the function flags, as MainScreen reads them.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				out.writeByte(game.stageIndex);
				out.writeInt(game.money);
				GameData.save(out);
				FunctionFlags.save(out);
				// The saved message shows only when the write succeeds; a failed write or an
				// IOException shows nothing.
				if (TileMap.writeRecord(bytes.toByteArray(), "save", true)) {
					game.showDialog(-1, 0, Resources.getString(Resources.TEXT_SAVED), null, true);
				}//if
			} catch (IOException e) {
			}//try catch
			break;
		// MapTest sees result 0 after this entry, and result 1 after TileMap's last exit sets lost
		// to false.
		case 4:
			((Player) game.players.elementAt(0)).lost = true;
			game.changeScene(0, 2);
			break;
		}//switch
	}//update

	public final void paint(Graphics g) {
		Draw.beginFrame(g, 0, false);
		menu.draw(this, g);
		Draw.endFrame(g);
		Draw.drawFooter(g, GameConfig.screenHeight);
	}//paint
}//StopScreen
