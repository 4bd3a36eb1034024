package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs engine.GameMIDlet in headless MicroEmulator with a memory record store that outlives a
 * restart. Each start loads the game in a new class loader, so its statics are read through
 * reflection.
 */
public final class Emu {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
	/**
	 * The store and properties stay on this object, so a later start sees what an earlier run
	 * saved.
	 */
	public final RecordStoreManager rms = new MemoryRecordStoreManager();
	public final Map<String, String> properties = new HashMap<String, String>();
	public volatile boolean platformAnswer;
	private MIDlet midlet;

	public Emu start() throws Exception {
		EmulatorContext ctx = new EmulatorContext() {
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) {
				// Resources come through the running MIDlet's class, and so through its own class
				// loader.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			// A test sets the answer that platformRequest gives.
			public boolean platformRequest(String url) { return platformAnswer; }
		};
		Common common = new Common(ctx) {
			public String getAppProperty(String key) {
				// Test properties override the descriptor's. Other keys fall through.
				return properties.containsKey(key) ? properties.get(key) : super.getAppProperty(key);
			}
		};
		common.setRecordStoreManager(rms);
		common.initParams(new java.util.ArrayList<String>(java.util.Arrays.asList("--quiet", "engine.GameMIDlet")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		common.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		// Returns only when a canvas is shown and AppState.ready is true. After 8 seconds it fails
		// instead.
		waitFor(() -> display().getCurrent() instanceof Canvas && (Boolean) stat("unnamed.AppState", "ready"));
		return this;
	}

	/**
	 * Ends the game loop, so that the game destroys itself as its own exit does, and waits until it
	 * has. Destroying it from here too would clean the display twice at once: the second clean
	 * could wait for a repaint that the first one's cancelled event thread never does.
	 */
	public void stop() throws Exception {
		// A game that has already ended is not touched.
		Object canvas = running() ? canvas() : null;
		if (canvas != null) {
			Field f = canvas.getClass().getDeclaredField("running");
			f.setAccessible(true);
			// Clearing running ends the loop, and the game then destroys itself.
			f.setBoolean(canvas, false);
			waitFor(() -> !running());
		}
		midlet = null;
		// Waits until no MIDlet thread is alive, so the next start shares none with this run.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && t.getName().startsWith("MIDletThread-")));
	}

	public boolean running() {
		return midlet != null && MIDletBridge.getMIDletContext(midlet) != null;
	}

	public MIDlet midlet() {
		return midlet;
	}

	public DisplayAccess display() {
		return MIDletBridge.getMIDletContext(midlet).getMIDletAccess().getDisplayAccess();
	}

	/** The game's copy of a class. */
	public Class<?> cls(String name) throws Exception {
		// The MIDlet's loader is needed here: this test's own loader would give a copy of the
		// class with separate statics.
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	public Object stat(String cls, String name) throws Exception {
		return field(cls(cls), null, name);
	}

	public Object call(String cls, String name, Class<?>[] types, Object... args) throws Exception {
		// Static methods only, hence the null target.
		return cls(cls).getMethod(name, types).invoke(null, args);
	}

	public static Object get(Object obj, String name) throws Exception {
		return field(obj.getClass(), obj, name);
	}

	public static int num(Object obj, String name) throws Exception {
		return ((Number) get(obj, name)).intValue();
	}

	private static Object field(Class<?> c, Object obj, String name) throws Exception {
		// Walks up the superclasses, so private and inherited fields are both found.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void set(Object obj, String name, Object value) throws Exception {
		// Unlike get, this reaches only public fields.
		Field f = obj.getClass().getField(name);
		f.set(obj, value);
	}

	/** The GameLoop the canvas ticks, or null. */
	public Object engine() {
		try {
			// Null when the MIDlet or its canvas cannot be read.
			return get(get(midlet, "can"), "gameScreen");
		} catch (Exception e) {
			return null;
		}
	}

	public Object canvas() throws Exception {
		return get(midlet, "can");
	}

	public Object player() throws Exception {
		return ((Vector<?>) stat("unnamed.GameObject", "objects")).get(0);
	}

	public int scene() throws Exception {
		return num(engine(), "current");
	}

	/** Class name of ScreenHost's screen. */
	public String screen() throws Exception {
		// Scene 0 is ScreenHost, and its container is the screen shown.
		Object s = get(((Object[]) get(engine(), "scenes"))[0], "container");
		return s == null ? null : s.getClass().getSimpleName();
	}

	public Object dialog() throws Exception {
		return get(engine(), "dialog");
	}

	public boolean dialogOpen() throws Exception {
		return (Boolean) get(dialog(), "active");
	}

	public String dialogText() throws Exception {
		return (String) get(dialog(), "text");
	}

	/** Waits for the typed panel, then confirms each page until it closes. */
	public void closeDialog() throws Exception {
		while (dialogOpen()) {
			// Each page is confirmed only after it has finished typing.
			waitFor(() -> !dialogOpen() || !(Boolean) get(dialog(), "typing"));
			if (dialogOpen()) {
				tap(FIRE);
			}
		}
	}

	public void press(int key) throws Exception {
		display().keyPressed(key);
		// Returns only after the event thread has handled the key.
		sync();
	}

	public void release(int key) throws Exception {
		display().keyReleased(key);
		sync();
	}

	/** Presses and releases a key, then lets one whole tick see it: a menu acts on the latest key. */
	public void tap(int key) throws Exception {
		press(key);
		release(key);
		frames();
	}

	/** Waits for two more frames of the game loop, unless it is paused or ended. */
	public void frames() throws Exception {
		Object c = canvas();
		for (int i = 0; i < 2; i++) {
			// Two frame changes are needed: the first may end a tick that began before the key.
			int frame = num(c, "frameCount");
			// A pause or an ended loop also releases the wait, so a stopped game does not time out
			// here.
			waitFor(() -> num(c, "frameCount") != frame || (Boolean) get(c, "paused") || !(Boolean) get(c, "running"));
		}
	}

	/** Waits until stage n has loaded: the canvas leaves its loading state after the load. */
	public void waitStage(int n) throws Exception {
		// stageIndex changes before the load ends, so state 0 is checked as well.
		waitFor(() -> num(engine(), "stageIndex") == n && num(canvas(), "state") == 0);
	}

	/** From the main screen: new game, then waits for the map. */
	public void newGame() throws Exception {
		waitFor(() -> is("MainScreen"));
		tap(FIRE);
		waitFor(() -> scene() == 4);
	}

	/** From the map: the in-game menu, then its entry. */
	public void menu(int entry) throws Exception {
		// '*' opens the in-game menu.
		tap('*');
		waitFor(() -> is("StopScreen"));
		// Entries count from the top: 0 resume, 1 buy, 2 sell, 3 save, 4 end.
		for (int i = 0; i < entry; i++) {
			tap(DOWN);
		}
		tap(FIRE);
	}

	/** Waits until the player stands still. */
	public void waitStill() throws Exception {
		waitFor(() -> !(Boolean) get(player(), "walking") && (Boolean) get(player(), "paused"));
	}

	public boolean is(String screen) throws Exception {
		// Screens are checked only in scene 0, where ScreenHost lives.
		return scene() == 0 && screen.equals(screen());
	}

	/** Calls Canvas.hideNotify as the platform does, then pauseApp. */
	public void pause() throws Exception {
		// hideNotify comes first, as a platform hides the canvas before pausing.
		notifyCanvas("hideNotify");
		MIDletBridge.getMIDletContext(midlet).getMIDletAccess().pauseApp();
	}

	public void resume() throws Exception {
		MIDletBridge.getMIDletContext(midlet).getMIDletAccess().startApp();
	}

	private void notifyCanvas(String name) throws Exception {
		Displayable d = display().getCurrent();
		// These Canvas methods are protected, hence reflection.
		Method m = Canvas.class.getDeclaredMethod(name);
		m.setAccessible(true);
		onEventThread(() -> {
			try {
				m.invoke(d);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The canvas painted into an image, as ARGB pixels. */
	public int[] snapshot() throws Exception {
		Image img = Image.createImage(176, 208);
		Method m = Canvas.class.getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
		m.setAccessible(true);
		Object canvas = canvas();
		onEventThread(() -> {
			try {
				m.invoke(canvas, img.getGraphics());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		int[] rgb = new int[176 * 208];
		// Scan length 176, so pixel (x, y) is at index y * 176 + x.
		img.getRGB(rgb, 0, 176, 0, 0, 176, 208);
		return rgb;
	}

	public void sync() throws Exception {
		onEventThread(() -> { });
	}

	private void onEventThread(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs r on the event thread after the events queued before it.
		display().getDisplay().callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		// Gives up after 5 seconds even if r has not run, and the result is not checked.
		done.await(5, TimeUnit.SECONDS);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check c) throws Exception {
		// Polls every 10 ms for up to 8 seconds. Exceptions from c pass straight through.
		for (long end = System.currentTimeMillis() + 8000; !c.ok(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}
}
