import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless device, as the host starts it, and
 * drives its screens through their own commands and keys.
 */
public final class Phone {

    // starts the MIDlet with an empty record store and waits for the splash
    public static gocha start() throws Exception {
        // The system class loader lets the test cast to gocha and read the game's own classes. The
        // memory record store starts empty on each run.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "gocha"});
        gocha game = (gocha) MIDletBridge.getCurrentMIDlet();
        waitFor(game, SplashScreen.class);
        return game;
    }

    // releases a key on the splash once it has been shown, which opens the main menu
    public static void menu(gocha game) throws Exception {
        SplashScreen splash = (SplashScreen) waitFor(game, SplashScreen.class);
        while (!(Boolean) field(splash, "finished")) {
            Thread.sleep(50);
        }
        splash.keyReleased(javax.microedition.lcdui.Canvas.KEY_NUM5);
        waitFor(game, MainMenu.class);
    }

    public static Displayable current(gocha game) {
        return Display.getDisplay(game).getCurrent();
    }

    // waits until the given kind of screen shows
    public static Displayable waitFor(gocha game, Class<?> screen) throws InterruptedException {
        // Polls up to 200 times at 25 ms, 5 s in all, then fails naming the screen shown.
        for (int i = 0; i < 200 && !screen.isInstance(current(game)); i++) {
            Thread.sleep(25);
        }
        assertTrue("showing " + current(game), screen.isInstance(current(game)));
        return current(game);
    }

    // picks an entry of a list, as its select key does
    public static void select(List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // An entry not in the list leaves the selection as it was, and the command still
                // fires.
                list.setSelectedIndex(i, true);
            }
        }
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    // a private field of a screen, for what it shows but does not expose
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the owner's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
