import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The top level menu in the game. Allows the user to choose a new game, 
 * access the level selection menu, view high scores and instructions, access
 * an about page and exit the game.
 */
public final class MainMenu extends List implements CommandListener {

    // parent midlet
    private final gocha game;
    // menu commands
    private Command exitCommand = new Command("Exit", Command.BACK, 1);
    /**
     * Exit uses the BACK type so the device can map it to its back key.
     */
    private Command selectCommand = new Command("Select", Command.OK, 1);

    // initialise the main menu and its command actions
    public MainMenu(gocha game) {
        super("Main Menu", List.IMPLICIT);
        this.game = game;

        // add option menu items
        append("New Game", null);
        append("Select Level", null);
        append("High Scores", null);
        append("Instructions", null);
        append("About", null);
        append("Exit", null);
        addCommand(exitCommand);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    // listen for clicks for each menu item, each launches a screen for the
    // action represented by the item. Exit closes the app
    public final void commandAction(Command c, Displayable s) {
        // Covers both choosing an item directly in this implicit list and the Select soft key.
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            // Dispatch is by label text, so each string here must equal its appended label
            // exactly.
            String content = getString(getSelectedIndex());
            if (content.equals("New Game")) {
                game.startNewGame();
            } else if (content.equals("Select Level")) {
                game.showLevelMenu();
            } else if (content.equals("High Scores")) {
                game.showHighScores();
            } else if (content.equals("About")) {
                game.showAbout();
            } else if (content.equals("Instructions")) {
                game.showInstructions();
            } else if (content.equals("Exit")) {
                game.destroyApp(true);
            }
        } else if (c == exitCommand) {
            // The Exit command and the Exit item both end the app unconditionally.
            game.destroyApp(true);
        }
    }
}
