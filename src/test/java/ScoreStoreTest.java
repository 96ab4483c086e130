/*
 * Checks the record store "cwData" as ScoreStore writes and reads it: the table and four levels
 * written on first start, the load of a store that already has records, the High Scores screen,
 * the name form and where a score lands in the table. One headless game serves all tests; record 1
 * from its first start is kept in firstTable before any test writes, and before each test
 * writeTable puts TABLE back into record 1 and into highScoresData, so every save starts from the
 * same five rows.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreTest {

    /**
     * Five rows of 'name*difficulty*score*#' sorted from high to low; the first test checks that
     * the game's own default table equals it.
     */
    private static final String TABLE = "Ada*Landlord*500*#Max*Milkman*400*#Sam*Geek*300*#Lee*Bruiser*200*#Tim*Landlord*100*#";

    private static gocha game;
    // record 1 as the game's first start wrote it
    private static String firstTable;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Phone.start();
        Phone.menu(game);
        firstTable = record(1).readUTF();
    }

    // puts the default table back before each test
    @Before
    public void writeTable() throws Exception {
        writeRecordOne(TABLE);
        game.highScoresData = TABLE;
    }

    /**
     * writeUTF puts the string's two-byte length in front, the form that load reads back with
     * readUTF.
     */
    private static void writeRecordOne(String table) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new DataOutputStream(baos).writeUTF(table);
        RecordStore rs = RecordStore.openRecordStore("cwData", false);
        rs.setRecord(1, baos.toByteArray(), 0, baos.size());
        rs.closeRecordStore();
    }

    private static DataInputStream record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("cwData", false);
        try {
            // The record's bytes are fetched before the store is closed, and the stream reads them
            // afterwards.
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void aNewStoreHoldsTheTableAndFourPlayableLevels() throws Exception {
        assertEquals(TABLE, firstTable);
        int lastStrength = 0;
        for (int level = 1; level <= 4; level++) {
            // Level n sits in record n + 1; the fields are read in the order levelRecord writes
            // them, and the zero int and long with nothing after them show that the record ends
            // there.
            DataInputStream dis = record(level + 1);
            String map = dis.readUTF();
            int rows = dis.readInt();
            int cols = dis.readInt();
            String spawns = dis.readUTF();
            int snowmen = dis.readInt();
            int strength = dis.readInt();
            int[] start = {dis.readInt(), dis.readInt()};
            assertEquals(0, dis.readInt());
            assertEquals(0L, dis.readLong());
            assertEquals(0, dis.available());

            // At 20 px a tile the map must exceed 176 px across and 220 px down; level 1 is 240 by
            // 280.
            assertTrue(rows * 20 > 220 && cols * 20 > 176);
            // Removing '#' and splitting on ',' gives one cell per tile, 14 * 12 = 168, since
            // split drops the trailing empty string.
            String[] cells = map.replace("#", "").split(",");
            assertEquals(rows * cols, cells.length);
            assertEquals(level + 1, snowmen);
            assertEquals(snowmen, spawns.split("#").length);
            assertTrue(strength > lastStrength);
            lastStrength = strength;
            // Cells run row by row, so a tile sits at row * cols + column; level 1's start 5,11 is
            // cell 137, which must be free ground.
            assertEquals("0", cells[start[1] * cols + start[0]]);
            for (String spawn : spawns.split("#")) {
                String[] at = spawn.split(",");
                assertEquals("0", cells[Integer.parseInt(at[1]) * cols + Integer.parseInt(at[0])]);
            }
        }
    }

    @Test
    public void aStoreWithRecordsIsReadNotRewritten() throws Exception {
        // Rows unlike TABLE, so what load reads can only come from the store.
        writeRecordOne("Kept*1*9*#Kept*1*8*#Kept*1*7*#Kept*1*6*#Kept*1*5*#");
        new ScoreStore(game).load();
        assertEquals("Kept*1*9*#Kept*1*8*#Kept*1*7*#Kept*1*6*#Kept*1*5*#", game.highScoresData);
        RecordStore rs = RecordStore.openRecordStore("cwData", false);
        // One table record and four levels; load added none.
        assertEquals(5, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void highScoresShowsTheTableAndBackReturns() throws Exception {
        Phone.select(game.mainMenu, "High Scores");
        HighScoresCanvas canvas = (HighScoresCanvas) Phone.waitFor(game, HighScoresCanvas.class);
        // scores is private; the canvas holds the table split into rows of fields.
        String[][] rows = (String[][]) Phone.field(canvas, "scores");
        assertEquals(5, rows.length);
        assertEquals("Ada", rows[0][0]);
        assertEquals("100", rows[4][2]);
        canvas.commandAction(new Command("Back", Command.BACK, 0), canvas);
        Phone.waitFor(game, MainMenu.class);
    }

    @Test
    public void theNameFormSavesTheScoreInItsPlace() throws Exception {
        Phone.select(game.mainMenu, "New Game");
        GameScreen screen = (GameScreen) Phone.waitFor(game, GameScreen.class);
        MessageForm form = game.gameOverForm;
        Command ok = (Command) Phone.field(form, "okCommand");
        TextField name = (TextField) form.get(2);

        // an empty name saves nothing
        game.showGameOver();
        Phone.waitFor(game, MessageForm.class);
        name.setString("");
        form.commandAction(ok, form);
        // The form puts "Unknown" in the empty field.
        assertEquals("Unknown", name.getString());
        assertEquals(TABLE, game.highScoresData);

        // 250 goes below Sam's 300; save does not advance start when it places the new row, so
        // Lee's row is read again next, and Tim's 100 falls off as the sixth row.
        screen.player.score = 250;
        name.setString("Ann");
        form.commandAction(ok, form);
        Phone.waitFor(game, MainMenu.class);
        String saved = "Ada*Landlord*500*#Max*Milkman*400*#Sam*Geek*300*#Ann*1*250*#Lee*Bruiser*200*#";
        assertEquals(saved, game.highScoresData);
        assertEquals(saved, record(1).readUTF());

        // a name with the table's separators is saved sanitized
        screen.player.score = 450;
        game.showGameOver();
        name.setString("a#b*c d");
        form.commandAction(ok, form);
        // '#' and '*' become '?' and the space '_', so the name cannot break the row apart.
        assertTrue(record(1).readUTF().startsWith("Ada*Landlord*500*#a?b?c_d*1*450*#Max"));
    }

    @Test
    public void aScoreGoesBetweenTheRowsAroundItAndOneBelowAllChangesNothing() throws Exception {
        ScoreStore store = new ScoreStore(game);
        // 350 lands between Max's 400 and Sam's 300.
        store.save(350, "Zed", 3, TABLE);
        assertEquals("Ada*Landlord*500*#Max*Milkman*400*#Zed*3*350*#Sam*Geek*300*#Lee*Bruiser*200*#",
                game.highScoresData);
        store.save(600, "Top", 4, TABLE);
        assertTrue(game.highScoresData.startsWith("Top*4*600*#Ada"));
        // 50 beats no row, so all five rows copy through unchanged, and save still writes them
        // back to record 1.
        store.save(50, "Low", 1, TABLE);
        assertEquals(TABLE, game.highScoresData);
        assertEquals(TABLE, record(1).readUTF());
    }
}
