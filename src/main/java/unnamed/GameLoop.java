package unnamed;

import engine.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * The engine as the canvas runs it, and the MIDlet's first launch.
 */
public final class GameLoop extends GameEngine {
	private GameMIDlet midlet;

	/** Launcher of the MIDlet; the mode is not used. */
	public GameLoop(GameMIDlet midlet, int mode) {
		// This engine has no canvas, dialog or scenes; it only launches.
		this.midlet = midlet;
	}//GameLoop

	/** The engine that the canvas ticks; it opens on the main screen. */
	public GameLoop(GameCanvas canvas) {
		this.canvas = canvas;
		dialog = new DialogBox(this);
		sms = new SmsSender(this);
		scenes = new Scene[] {new ScreenHost(this), null, null, null, new TileMap(this), new ShopScene(this)};
		// current starts at 0, so scene 0 is deactivated and then activated afresh.
		changeScene(0, 0);
	}//GameLoop

	public final void launch() {
		midlet.prepare();
		midlet.resume();
	}//launch

	/** Clock in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}//now

	/** One frame: pending work, the dialog, then the SMS screen or the current scene. */
	public final void tick() {
		// Queued commands run before anything updates, so a scene change they make is seen this
		// frame.
		runPending();
		dialog.update();
		if (SmsSender.active) {
			sms.update();
		} else {
			scenes[current].update();
		}//if else
	}//tick

	public final void draw(Graphics g) {
		// The dialog is not drawn while the SMS screen is up.
		if (SmsSender.active) {
			sms.paint(g);
		} else {
			if (scenes[current].visible) {
				scenes[current].paint(g);
			}//if
			dialog.draw(g);
		}//if else
		// Drawn means shown, so the canvas may now act on showNotify.
		AppState.ready = true;
	}//draw
}//GameLoop
