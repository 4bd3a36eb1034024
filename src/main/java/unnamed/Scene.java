package unnamed;

import javax.microedition.lcdui.Graphics;

// ===================== Abstract state handler =====================

public abstract class Scene {
    public GameEngine game;
    public int delay;
    public boolean visible = true;

    boolean active;

    public Scene(GameEngine kernal) {
        this.game = kernal;
    }

    /**
     * onActiveChanged fires only on a real change; delay is always updated and a collection is
     * requested.
     */
    public final void setActive(boolean active, int delay) {
        this.delay = delay;
        if (this.active != active) {
            this.active = active;
            this.onActiveChanged(active);
        }

        System.gc();
    }

    public void onActiveChanged(boolean active) {
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public boolean isKeyAllowed(int key) {
        return true;
    }

    public boolean handleKey(Graphics g, int key) {
        return false;
    }

    /**
     * Default hooks draw nothing and return false, so subclasses override only what they paint.
     */
    public boolean paintItem(Graphics g, int index, Item item, int x, int y, int w) {
    	return false;
    }

    public void paintItemOverlay(Graphics g, int index, Item item, int x, int y) {
    }

    public boolean paintItemHeader(Graphics g, int kind, Item item) {
        return false;
    }


}
