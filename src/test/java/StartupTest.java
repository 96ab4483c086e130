import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartupTest {

    @Test
    public void startsWithItsArtAtTheSplashAndAKeyOpensTheMenu() throws Exception {
        gocha game = Phone.start();
        GameScreen screen = game.gameCanvas;
        assertNotNull(screen.pauseButton);
        assertNotNull(screen.resumeButton);
        assertNotNull(screen.menuButton);
        assertNotNull(screen.hitIcons[1]);
        // Exact pixel sizes show that the real art was loaded, not merely that some image object
        // exists.
        assertEquals(20, screen.tileImage.getWidth());
        assertNotNull(screen.itemTypes[0].getFrame(0));
        assertEquals(26, screen.itemTypes[2].getFrame(0).getWidth());
        assertEquals(117, screen.characterTypes[0].getFrame(0).getWidth());
        assertEquals(26, screen.characterTypes[1].getFrame(0).getHeight());

        // a key before the splash has been shown its second is ignored
        ((SplashScreen) Phone.current(game)).keyReleased(Canvas.KEY_NUM5);
        // The pause gives a screen switch time to happen, so the next check shows the early key
        // really was ignored rather than being checked too soon.
        Thread.sleep(100);
        assertTrue(Phone.current(game) instanceof SplashScreen);
        Phone.menu(game);

        Phone.select(game.mainMenu, "Instructions");
        // assertSame requires the very form object held by the MIDlet, so building a new form on
        // each selection would fail.
        assertSame(game.instructionsForm, Phone.waitFor(game, MessageForm.class));
        // A freshly built Back command is passed straight in, so the form must respond to it
        // without it being the instance it added.
        game.instructionsForm.commandAction(new Command("Back", Command.BACK, 1), game.instructionsForm);
        Phone.waitFor(game, MainMenu.class);
        Phone.select(game.mainMenu, "About");
        assertSame(game.aboutForm, Phone.waitFor(game, MessageForm.class));
        game.aboutForm.commandAction(new Command("Back", Command.BACK, 1), game.aboutForm);
        Phone.waitFor(game, MainMenu.class);

        Phone.select(game.mainMenu, "Exit");
        // A null context means Exit tore the MIDlet down.
        assertNull(MIDletBridge.getMIDletContext(game));
    }
}
