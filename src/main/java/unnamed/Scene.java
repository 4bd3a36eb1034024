/*
 * Base for screens driven by GameEngine. Each keeps a screen number and a visibility flag, and
 * subclasses must implement update and paint. The other methods are hooks whose defaults show
 * every level, draw nothing extra and report nothing as drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// ===================== Abstract state handler =====================

public abstract class Scene {
    public GameEngine game;
    public int screen;
    public boolean visible = true;

    /**
     * Changed only through setActive, so onActiveChanged sees each transition once.
     */
    boolean active;

    public Scene(GameEngine game) {
        this.game = game;
    }

    /**
     * onActiveChanged fires only on a real change; screen is always updated and a collection is
     * requested.
     */
    public final void setActive(boolean active, int screen) {
        this.screen = screen;
        if (this.active != active) {
            this.active = active;
            this.onActiveChanged(active);
        }

        // A collection is requested on every call, even when active did not change.
        System.gc();
    }

    public void onActiveChanged(boolean active) {
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public boolean isLevelShown(int level) {
        return true;
    }

    public boolean paintLevel(Graphics g, int level) {
        return false;
    }

    public boolean paintItem(Graphics g, int index, Item item, int x, int y, int w) {
    	return false;
    }

    public void paintItemOverlay(Graphics g, int index, Item item, int x, int y) {
    }

    public boolean paintItemHeader(Graphics g, int kind, Item item) {
        return false;
    }


}
