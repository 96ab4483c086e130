import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A highscores screen that lists the 5 highscores in a small table.
 */
public final class HighScoresCanvas extends Canvas implements CommandListener {

    // the game midlet
    private gocha game;

    // highscores data based on 'playerName, difficulty, score' rows
    private String[][] scores;
    // title image
    private Image titleImage;

    // back command
    private Command backCommand = new Command("Back",
            Command.BACK, 0);

    // initialise the highscores screen using a string of highscore data
    public HighScoresCanvas(gocha game, String scoreData) {
        this.game = game;

        try {
            // paint reads this image's width and height, so it must load for the screen to draw.
            titleImage = Image.createImage("/scores.png");
        } catch (Exception e) {
        }

        // create a high scores array
        scores = new String[5][3];
        // parse scoreData for highscores
        int endIndex = 0;
        // Data is '#'-terminated records of '*'-terminated fields, e.g. "a*b*100*#". More than 5
        // records or 3 fields overflows the arrays. A missing terminator makes indexOf return -1,
        // so substring throws.
        int recordCount = 0;
        for (int i = 0; i < scoreData.length(); i++) {
            endIndex = scoreData.indexOf("#", i);
            String record = scoreData.substring(i, endIndex);

            // create an array for the 3 values in this record
            String[] recordData = new String[3];
            int count = 0;
            int fieldEnd = 0;
            for (int j = 0; j < record.length(); j++) {
                fieldEnd = record.indexOf("*", j);
                String data = record.substring(j, fieldEnd);
                recordData[count] = data;
                // Jumping to the '*' lets the loop's j++ land on the next field's first character.
                j = fieldEnd;
                count++;
            }
            // add the record data
            scores[recordCount] = recordData;
            recordCount++;
            // Records work the same way: i++ skips the '#'. For "a*b*1*#" the record ends at 6 and
            // the next one starts at 7.
            i = endIndex;
        }
        // add back command for exit
        addCommand(backCommand);
        setCommandListener(this);
    }

    // render the highscores in a table, with data stacked for each name and
    // score
    public final void paint(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // draw white background
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        int panelWidth = 114;
        int panelHeight = 120;

        // draw the panel frame
        int startX = (getWidth() - panelWidth) / 2;
        // The panel is centred; on a 240x320 screen it starts at 63,100.
        int startY = (getHeight() - panelHeight) / 2;
        PanelRenderer.drawBox(g, startX, startY, panelWidth, panelHeight,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(0x000000);

        // draw a 'High Scores' title above the table background

        g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, startY + 5,
                Graphics.LEFT | Graphics.TOP);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);
        int position = startY + 5 + titleImage.getHeight() + 5;
        // paint the names and scores of the 5 high scores
        for (int i = 0; i < scores.length; i++) {
            // All 5 rows are drawn, so every row needs column 0 (the name) and column 2 (the
            // score). Column 1 is never shown.
            g.drawString(scores[i][0], startX + 8, position,
                    Graphics.LEFT | Graphics.TOP);
            // Scores are right-aligned 5 px inside the panel's right edge.
            g.drawString(scores[i][2], (startX + panelWidth) - 5 - f.stringWidth(scores[i][2]), position,
                    Graphics.LEFT | Graphics.TOP);
            position += f.getHeight();
        }

        g.setColor(0, 0, 0);
    }

    // returns to main menu
    public final void commandAction(Command c, Displayable s) {
        game.showMainMenu();
    }
}
