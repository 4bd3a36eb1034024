/*
 * Runs a shop screen that buys when autoBuy is set and sells otherwise. Activation fills items
 * with Goods and rowList with rows whose index points into items, so items must exist before any
 * row is read. update works through menu levels: pick a row, set an amount between minIndex and
 * maxIndex, then confirm on the buy or sell list. The paint hooks draw a price-and-money panel for
 * the row level and an amount box for the selector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// ===================== Item shop screen =====================

public final class ShopScene extends Scene {

	/**
	 * True for buying from itemIds; false for selling the goods listed in rowIds.
	 */
	public boolean autoBuy = true;
	// price multiplier when buying
	public int quantity = 1;
	public int[] itemIds;
	private Vector rowList = new Vector();
	private Vector buyList = new Vector();
	private Vector sellList = new Vector();
	// amount selector row
	private Vector stockList = new Vector();

	private int minIndex = 0;
	private int maxIndex = 0;
	private int count = 0;

	private Goods selectedItem = null;
	private boolean confirmed = false;

	private Vector items;

	/**
	 * Field initialisers run in order, so listBottomY uses listTop, panelLeft uses listBottomY and
	 * rowHeight uses panelLeft.
	 */
	private int listTop = GameConfig.iconHeight - 60;
	private int listBottomY = listTop - 2 * GameConfig.paddedSize - 10;
	private int scrollOffset = 0;
	private int pageOffset = 0;
	private int panelWidth = GameConfig.iconWidth;
	private int panelLeft = GameConfig.iconHeight - listBottomY + 10;
	private int screenHeight = GameConfig.iconHeight;
	private int rowHeight = (GameConfig.iconHeight - panelLeft) / GameConfig.paddedSize;
	/**
	 * Four levels in order: goods rows, amount selector, buy confirm and sell confirm; update and
	 * paintLevel handle kinds 0 to 3 in that same order.
	 */
	private Menu menu = new Menu(new Vector[]{rowList, stockList, buyList, sellList}, new int[][]{{panelWidth - 16, rowHeight, 2, 1, 0, 10, 8, 13}, {104, 1, 0, 1, 0, -1, -1, 0}, {51, 2, 0, 0, 1, -1, -1, 21}, {51, 2, 0, 0, 1, -1, -1, 21}});
	/**
	 * Goods ids offered for sale; buildManualList fills items from them.
	 */
	private short[] rowIds = {
			0x0000, 0x0001, 0x0002, 0x0003, 0x0004, 0x0005, 0x0006, 0x0007, 
			0x000a, 0x000b, 0x000c, 0x000d, 0x000e};

	private int frameCounter;

	public ShopScene(GameEngine game) {
		super(game);
		GameUtil.setLabels(buyList, new String[] {Resources.getString(Resources.TEXT_BUY), Resources.getString(Resources.TEXT_CANCEL)}, null, null);
		GameUtil.setLabels(sellList, new String[] {Resources.getString(Resources.TEXT_SELL), Resources.getString(Resources.TEXT_CANCEL)}, null, null);
		menu.visibleCount = 5;
	}


	/**
	 * Activating rebuilds the goods list for the current mode; deactivating drops it and unloads
	 * the sheets 6035 and 6040 used by paintLevel.
	 */
	public final void onActiveChanged(boolean active) {
		if (active) {
			menu.reset();
			// A fresh items vector is made on each activation, and deactivation sets it to null,
			// so items is only valid while active.
			items  = new Vector();
			if (autoBuy) {
				buildAutoList();
			} else {
				buildManualList();
			}
			menu.moveTo(0, 0);
		} else {
			items.removeAllElements();
			items  = null;
			GameData.unloadSheet(6035);
			GameData.unloadSheet(6040);
		}
	}
	/**
	 * Row i shows goods itemIds[i] and keeps index i. Its values are 6046, goods.stats[0] and the
	 * stock left, owned minus reserved.
	 */
	private void buildAutoList() {
		items.removeAllElements();
		rowList.removeAllElements();
		for (int i = 0; i < itemIds.length; i++) {
			Goods goods = GameData.goods(itemIds[i]);
			items.addElement(goods);
			Item row = new Item(goods.name, goods.desc, 1);
			row.index = i;

			row.values[0] = 6046;
			row.values[1] = goods.stats[0];
			int stock = goods.owned - goods.reserved;
			row.values[2] = stock;
			rowList.addElement(row);
		}
	}

	/**
	 * Rows whose goods carry flag 2 get state 1, all others state 3; row.index points into items
	 * as filled by GameData.fillList.
	 */
	private void buildManualList() {
		GameData.fillList(rowIds, items);
		GameUtil.buildList(rowIds, items, rowList, 1);
	
		for(int i = 0; i < rowList.size(); i++) {
			Item row = (Item)rowList.elementAt(i);
			Goods goods = (Goods)items.elementAt(row.index);
			if (GameData.hasFlag(goods.id, 2)) {
				row.state = 1;
			} else {
				row.state = 3;
			}
		}
	
	}

	public final void update() {
		// Counts every tick, even when the engine is not ready; paint passes it modulo 52 to
		// Draw.beginFrame.
		++this.frameCounter;
		if (game.isReady()) {

			int action = this.menu.action();
			int cursor = this.menu.cursor;
			int kind = this.menu.kindAt(cursor, 0);
			int option = this.menu.kindAt(cursor, 1);
			Goods goods = null;
			// goods always comes from menu.itemAt(0), whichever level the cursor is on, and stays
			// null when that returns null.
			if (this.menu.itemAt(0) != null) {
				goods = (Goods) items.elementAt(this.menu.itemAt(0).index);
			}

			switch(kind) {
			case 0:
				if (action == 2) {
					if (autoBuy) {
						// Too little money for price times quantity, or a stack of 99 already
						// owned, sets pendingState 1 and shows a dialog.
						if (game.money < goods.price * quantity) {
							menu.pendingState = 1;
							game.showDialog(-1, 0, "\u4f59\u989d\u4e0d\u8db3", null, true);
						} else if (goods.owned >= 99) {
							menu.pendingState = 1;
							game.showDialog(-1, 0, Resources.getString(Resources.TEXT_STACK_FULL), null, true);
						}
					}

					selectedItem = goods;
					count = 1;
					confirmed = false;
					// The amount selector is built only when buying or when more than one is
					// owned; otherwise confirmed stays false and the confirm step sets
					// pendingState 1.
					if (autoBuy || !autoBuy && selectedItem.owned > 1) {
						// rebuild the amount selector for the chosen item
						stockList.removeAllElements();
						confirmed = true;
						if (autoBuy) {
							minIndex = 1;
							// Buy limit is the smaller of room up to 99 and what money affords at
							// price times quantity, e.g. owned 90, price 30, quantity 1, money 200
							// gives min(9, 6) = 6.
							int room = 99 - selectedItem.owned;
							if (game.money < room * selectedItem.price * quantity) {
								maxIndex = game.money / (selectedItem.price * quantity);
							} else {
								maxIndex = room;
							}
						} else {
							minIndex = 1;
							// Selling is capped at owned, not at owned minus reserved.
							maxIndex = selectedItem.owned;
						}
						count = 1;
						// The label starts as "1", but paintLevel draws count instead; the third
						// argument is 2 when buying and 3 when selling.
						Item amountRow = new Item("1", "", autoBuy ? 2 : 3);
						stockList.addElement(amountRow);
					}
				}

				if (action == 3) {
					game.changeScene(4, 0);
					return;
				}
				
				break;
			case 1:
				// Key 4 lowers count and key 5 raises it, kept within minIndex to maxIndex; e.g.
				// with maxIndex 6, count stops at 6.
				if (KeyInput.isHeld(4)) {
					if (count > minIndex) {
						--count;
						return;
					}
					break;
				}

				if (KeyInput.isHeld(5) && count < maxIndex) {
					++count;
					return;
				}
				break;
			case 2:
			case 3:
				if (action == 2) {
					// Only option 0, the first label set in the constructor, trades; any other
					// option skips straight to pendingState.
					if (option == 0) {
						int earned;
						if (autoBuy) {
							// Buying charges price times quantity times count, e.g. 30 * 1 * 6 =
							// 180, then rebuilds the rows so the stock values refresh.
							game.money -= goods.price * quantity * count;
							GameData.addStock(goods.id, count);
							buildAutoList();
						} else {
							// Selling pays 60 percent per unit, with integer division before
							// multiplying: price 25 gives 25 * 60 / 100 = 15, and count 3 earns
							// 45.
							earned = goods.price * 60 / 100 * count;
							game.adjustMoney(earned, true, true);
							GameData.addStock(goods.id, -count);
							buildManualList();
						}
					}

					// pendingState 2 follows a trade that went through the selector; otherwise it
					// is 1.
					if (confirmed) {
						menu.pendingState = 2;
						return;
					}

					menu.pendingState = 1;
				}
			}
		}
	}

	public final void paint(Graphics g) {

		Draw.beginFrame(g, this.frameCounter % 52, true);
		// The clip keeps the menu inside the icon area; the footer is drawn afterwards at the full
		// screen height.
		g.setClip(0, 0, GameConfig.iconWidth, GameConfig.iconHeight);
		menu.draw(this, g);
		Draw.endFrame(g);
		Draw.drawFooter(g, GameConfig.screenHeight);
	}

	public final boolean paintLevel(Graphics g, int index) {
		int kind = menu.kindAt(index, 0);
		switch(kind) {
		case 0: {
			Goods goods = null;
			Item row = menu.itemAt(index);
			if (row != null) {
				goods = (Goods) items.elementAt(row.index);
			}
			// Draws the side panel with two ruled lines: the buy or sell unit price on the first
			// and the player's money 27 pixels below it.
			int lineY = listBottomY - 4;
			int baseX = menu.baseX;
			int rowY = listTop - 2;
			int lineEnd = panelWidth + 12;
			Draw.fillRect(g, 0, 0, panelWidth, screenHeight, 0);
			TileSheet icon = Resources.sheet(6035);
			g.setColor(15855839);
			g.drawLine(-4, lineY, lineEnd, lineY);
			g.drawLine(-4, rowY, lineEnd, rowY);
			g.setColor(15395028);
			g.drawLine(-4, lineY + 1, lineEnd, lineY + 1);
			g.drawLine(-4, rowY + 1, lineEnd, rowY + 1);
			icon.drawImage(g, baseX + 2, rowY + 22 - icon.getCellHeight());
			String label;
			int price;
			if (autoBuy) {
				label = Resources.getString(Resources.TEXT_BUY_PRICE);
				price = 0;
				if (goods != null) {
					price = goods.price * quantity;
				}
			} else {
				label = Resources.getString(Resources.TEXT_SELL_PRICE);
				price = 0;
				if (goods != null) {
					// The shown sell price uses the same 60 percent rule as the sale in update,
					// e.g. price 25 shows 15.
					price = goods.price * 60 / 100;
				}
			}
			int textY = rowY + (24 - GameConfig.padding);
			Draw.drawText(label, 100, 0, 1, g, baseX + icon.getCellWidth() + 6, textY, GameConfig.outlinedText);
			Draw.drawNumber(price, false, 2, g, panelWidth - 8, rowY + 5);
			rowY += 27;
			g.setColor(15855839);
			g.drawLine(-4, rowY, lineEnd, rowY);
			g.setColor(15395028);
			g.drawLine(-4, rowY + 1, lineEnd, rowY + 1);
			icon.drawImage(g, baseX + 2, rowY + 22 - icon.getCellHeight());
			textY = rowY + (24 - GameConfig.padding);
			Draw.drawText(Resources.getString(Resources.TEXT_MONEY), 100, 0, 1, g, baseX + icon.getCellWidth() + 6, textY, GameConfig.outlinedText);
			Draw.drawNumber(game.money, false, 2, g, panelWidth - 8, rowY + 5);
			Draw.drawFrame(g, 0, 0, panelWidth, screenHeight, 0);
			return false;
		}
		case 1: {
			// An 80 by 25 box centred on the icon area, with arrow cells at either side and count
			// drawn at its middle, boxX + 40.
			int boxX = GameConfig.iconWidth / 2 - 40;
			int boxY = (GameConfig.iconHeight - 24) / 2;
			TileSheet arrows = Resources.sheet(6040);
			int iconY = (25 - arrows.getCellHeight()) / 2;
			Draw.fillRect(g, boxX, boxY, 80, 25, 0);
			Draw.drawBox(g, boxX + 23, boxY + 3, 34, 18, 6244657);
			Draw.drawBox(g, boxX + 24, boxY + 4, 32, 16, 15592407);
			arrows.drawCell(g, 1, boxX + 6, boxY + iconY);
			arrows.drawCell(g, 0, boxX + 80 - 6 - arrows.getCellWidth(), boxY + iconY);
			Draw.drawNumber(count, false, 1, g, boxX + 40, boxY + 3);
			Draw.drawFrame(g, boxX, boxY, 80, 25, 0);
			return false;
		}
		case 2:
		case 3:
			return false;
		}
		return false;
	}

	public final void paintItemOverlay(Graphics g, int index, Item item, int x, int y) {
		int kind = menu.kindAt(index, 0);
		if (kind == 0 && item != null) {
			Goods goods = (Goods) items.elementAt(item.index);
			if (!this.autoBuy) {
				// In sell mode each row also shows owned minus reserved, placed left of the value
				// column.
				Draw.drawNumber(goods.owned - goods.reserved, false, 2, g, x + (menu.columnX - menu.columnWidth - 6), y);
			}

		}

	}

	public final boolean paintItemHeader(Graphics g, int index, Item item) {
		// The item label wraps to two lines under the list; returning true reports the header as
		// drawn.
		Draw.drawWrappedText(g, item.label, 10, listBottomY, panelWidth - 16, 2);
		return true;
	}

	/**
	 * The rows always show; other levels only at the current cursor.
	 */
	public final boolean isLevelShown(int level) {
		if (this.menu.kindAt(level, 0) == 0) {
			return true;
		}
		if (level == this.menu.cursor) {
			return true;
		}
		return false;
	}
}
