import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A list showing the different difficulties available in the game.
 */
public final class DifficultyMenu extends List implements CommandListener {

    // parent midlet
    private final gocha game;

    // menu commands
    private Command cancelCommand = new Command("Cancel",
            Command.CANCEL, 1);

    /**
     * Exit uses the BACK type so the device can map it to its back key.
     */
    private Command selectCommand = new Command("Select",
            Command.OK, 0);

    // creates a new level menu for a game and initialises it
    public DifficultyMenu(gocha game) {
        super("Select Level", List.IMPLICIT);
        this.game = game;

        // add the 4 difficulty levels
        append("Beginner", null);
        append("Easy", null);
        append("Medium", null);
        append("Hard", null);

        // add menu commands
        addCommand(cancelCommand);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    // when a level is selected, store it and return to the main menu,
    // cancel returns to main menu
    public final void commandAction(Command c, Displayable s) {
        // SELECT_COMMAND arrives when an item of this implicit list is chosen directly. The Select
        // soft key is handled the same way.
        if (c == selectCommand || c == List.SELECT_COMMAND) {
            String content = getString(getSelectedIndex());
            // Levels are matched by label text to 1 to 4, so these strings must equal the appended
            // labels. An unmatched label keeps the previous level.
            if (content.equals("Beginner")) {
                game.selectedLevel = 1;
            } else if (content.equals("Easy")) {
                game.selectedLevel = 2;
            } else if (content.equals("Medium")) {
                game.selectedLevel = 3;
            } else if (content.equals("Hard")) {
                game.selectedLevel = 4;
            }
            game.showMainMenu();
        } else {
            game.showMainMenu();
        }
    }
}
