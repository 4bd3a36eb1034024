/*
 * Runs the game on its own thread as a single full-screen canvas. The constructor loads resources,
 * payment and audio settings and starts run, which ticks the GameLoop, repaints synchronously and
 * sleeps to hold GameConfig.fontHeight frames per second. A byte state chooses both the per-frame
 * logic in run and the drawing in paint. State 0 plays the game, 1 shows a loading screen, and 2
 * is the pause screen, entered from hideNotify and left with key 6 or from showNotify. Key events
 * reach KeyInput only while not paused, and saveConfig ends the loop, after which run destroys the
 * MIDlet.
 */
package unnamed;

import engine.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * MIDlet canvas — main game loop and rendering.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Only one canvas may exist; a second constructor call throws.
     */
    private static GameCanvas instance = null;
    private GameMIDlet midlet;
    private boolean running;
    private boolean paused = false;
    private byte state = -1;
    private int frameCount;
    private int frameRate = 1;

    private GameLoop gameScreen;

    public static int soundLevel = 2;
    public static boolean soundMuted;
    public static boolean musicOn = true;

    public GameCanvas(GameMIDlet midlet) {
        if (instance != null) {
            throw new RuntimeException();
        }
        instance = this;
        this.midlet = midlet;
        setFullScreenMode(true);
        this.running = true;
        Resources.load();
        byte[] data;
        // The Prefs key and seed are both set from the same fixed byte array.
        Prefs.setKey(data = "MyAngel2".getBytes());
        Prefs.setSeed(data);
        SmsHelper.init(midlet);
        // Byte 0 holds the sound level and byte 1 the music switch, the same layout that
        // saveConfig writes.
        if ((data = TileMap.readRecord("config")) != null) {
            soundLevel = data[0];
            musicOn = data[1] != 0;
        }

        // A sound level of 2 gives a volume of 80.
        SoundPlayer.setVolume(soundLevel * 40);
        BackgroundMusic.init();
        // State 0 is set before the thread starts, so the first frame creates the GameLoop.
        state = 0;
        frameRate = GameConfig.fontHeight;
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void keyPressed(int keyCode) {
        if (!paused) {
            KeyInput.setKey(true, keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (!paused) {
            KeyInput.setKey(false, keyCode);
        }
    }

    public final void hideNotify() {
        paused = true;
        KeyInput.clear();
        SoundPlayer.pause();
        setState((byte) 2);
    }

    public final void showNotify() {
        paused = false;
        KeyInput.clear();
        // When the app is ready, play resumes at once. Otherwise the pause screen stays until key
        // 6 is pressed in run.
        if (AppState.ready) {
            KeyInput.clear();
            SoundPlayer.replay();
            setState((byte) 0);
            repaint();
            serviceRepaints();
        }
    }

    public final void run() {
        try {
            while (running) {
                if (!paused) {
                    long startTime = 0L;
                    long frameTime = 0L;
                    long elapsed = 0L;
                    startTime = GameLoop.now();
                    switch (state) {
                        case 0:
                            // The GameLoop is created lazily on the first state-0 frame, and again
                            // after releaseResources has dropped it.
                            if (gameScreen == null) {
                                gameScreen = new GameLoop(this);
                            }
                            gameScreen.tick();
                            break;
                        case 1:
                        default:
                            break;
                        case 2:
                            if (KeyInput.isPressed(6)) {
                                KeyInput.clear();
                                SoundPlayer.replay();
                                setState((byte) 0);
                            }
                            break;
                    }

                    // serviceRepaints waits for paint to finish, so drawing never overlaps the
                    // next tick.
                    repaint();
                    serviceRepaints();
                    // Example: frameRate 12 and frameLimit 10 run a garbage collection every 120
                    // frames.
                    if (++frameCount == frameRate * GameConfig.frameLimit) {
                        frameCount = 0;
                        System.gc();
                    }

                    frameTime = 1000 / frameRate;
                    // Example: at 12 frames per second a frame gets 1000 / 12 = 83 ms. If the
                    // frame took 30 ms, the thread sleeps 46 ms, keeping 7 ms in hand; an
                    // overrunning frame sleeps not at all.
                    if (frameTime - (elapsed = GameLoop.now() - startTime) - 7L > 0L) {
                        try {
                            Thread.sleep(frameTime - elapsed - 7L);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // While paused, the loop only polls every 100 ms.
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when running turns false or any exception escapes the loop.
        midlet.notifyDestroyed();
        midlet.destroyApp(true);
    }

    protected final void paint(Graphics graphics) {
        graphics.setFont(GameConfig.font);
        Draw.begin(graphics);
        switch (state) {
            case 0:
                if (gameScreen != null) {
                    gameScreen.draw(graphics);
                }
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("读取中", GameConfig.screenWidth - GameConfig.borderSize * 3 - 10, GameConfig.screenHeight - GameConfig.paddedSize + GameConfig.cursorSize - 3, 0);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                graphics.setColor(0);
                int y = (GameConfig.screenHeight - 2 * GameConfig.paddedSize) / 2 + GameConfig.cursorSize;
                int itemWidth = Draw.textWidth(Resources.getString(Resources.TEXT_ITEM));
                // The pause texts are drawn only once a game screen exists.
                if (gameScreen != null) {
                    Draw.drawText(Resources.getString(Resources.TEXT_TITLE), 0, 0, 1, graphics, (GameConfig.screenWidth - (GameConfig.borderSize << 2)) / 2, y, GameConfig.outlinedText);
                    Draw.drawText(Resources.getString(Resources.TEXT_ITEM), 0, 0, 1, graphics, (GameConfig.screenWidth - itemWidth) / 2, y + GameConfig.paddedSize, GameConfig.outlinedText);
                }
                break;
        }

        Draw.end(graphics);
    }

    /**
     * Repaints synchronously so the new state is on screen before this returns.
     */
    public final void setState(byte aState) {
        state = aState;
        repaint();
        serviceRepaints();
    }

    /**
     * Drops the game screen, so the next state-0 frame builds a fresh one after resources are
     * reloaded.
     */
    public final void releaseResources() {
        Resources.unload();
        gameScreen = null;
        System.gc();
    }

    public final void saveConfig() {
        // Clearing running makes the loop stop after its current frame, after which run shuts down
        // the MIDlet.
        running = false;
        TileMap.writeRecord(new byte[]{(byte) soundLevel, (byte) (musicOn ? 1 : 0)}, "config", true);
    }
}
