import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form that displays instructions, messages or data to the user.
 */
public final class MessageForm extends Form implements CommandListener {

    // parent midlet 
    private final gocha game;
    private boolean askName;
    // menu commands
    private Command okCommand = new Command("Ok",
            Command.OK, 1);

    private Command backCommand = new Command("Back",
            Command.BACK, 1);

    // creates a new message form for a game and initialises it with certain
    // values
    public MessageForm(gocha game, String header, String text, boolean askName) {
        super(header);

        this.game = game;
        this.askName = askName;

        // append the message text, and a name field if a name is asked for
        append(text);
        if (askName) {
            append("Your name:");
            // The field is item 2, after the text and the label. commandAction reads it with
            // get(2), so this append order must hold. Names are at most 8 characters.
            append(new TextField(null, game.playerName, 8, TextField.ANY));
            addCommand(okCommand);
        } else {
            // add close command
            addCommand(backCommand);
        }
        setCommandListener(this);
    }

    // save the entered name on ok, otherwise return to the main menu
    public final void commandAction(Command c, Displayable s) {
        if (askName == true) {
            // ok option on the name entry form
            if (c == okCommand) {
                // '#' and '*' delimit score records, so they are replaced; spaces become '_'.
                String name = sanitize(((TextField) get(2)).getString());
                System.out.println(name);
                // must have a player name
                if (!name.equals("")) {
                    game.playerName = name;
                    game.saveScore();
                } else {
                    ((TextField) get(2)).setString("Unknown");
                }
            } else {
                game.showMainMenu();
            }
        } else {
            game.showMainMenu();
        }
    }

    // replace special chars in user input
    private static String sanitize(String in) {
        String out = in.replace('#', '?');
        out = out.replace('*', '?');
        out = out.replace(' ', '_');
        return out;
    }
}
