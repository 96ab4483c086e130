import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the game's data in the record store "cwData": record 1 is the high score
 * table, records 2 to 5 are the four levels that LevelLoader reads.
 */
public final class ScoreStore {

    // parent midlet
    private final gocha game;

    // rows in the high score table
    private static final int TABLE_ROWS = 5;

    // level maps: 0 is free ground, 1 a wall; each cell ends in ',', each row in '#'
    private static final String[] MAPS = {
        // level 1
        "1,1,1,1,1,1,1,1,1,1,1,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,1,1,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,1,0,0,1,#"
            + "1,0,0,0,0,0,0,0,1,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,1,0,0,0,0,0,0,0,1,#"
            + "1,0,0,1,0,0,0,1,1,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,1,1,1,1,1,1,1,1,1,1,1,#",
        // level 2
        "1,1,1,1,1,1,1,1,1,1,1,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,1,1,1,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,1,1,1,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,1,0,0,0,0,0,1,#"
            + "1,0,0,0,0,1,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,1,1,1,1,1,1,1,1,1,1,1,#",
        // level 3
        "1,1,1,1,1,1,1,1,1,1,1,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,1,0,0,0,0,0,0,1,#"
            + "1,0,0,0,1,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,1,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,1,1,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,1,1,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,1,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,1,1,1,1,1,1,1,1,1,1,1,#",
        // level 4
        "1,1,1,1,1,1,1,1,1,1,1,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,1,0,0,0,0,0,0,1,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,1,1,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,1,0,0,0,0,0,0,1,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,0,0,1,1,0,0,0,0,1,#"
            + "1,0,0,0,0,0,0,0,0,0,0,1,#"
            + "1,0,0,1,0,0,0,0,0,0,0,1,#"
            + "1,1,1,1,1,1,1,1,1,1,1,1,#"
    };

    // snowmen of each level, 'column,row,#' each
    private static final String[] SPAWNS = {
        "9,2,#2,6,#",
        "10,1,#2,8,#9,11,#",
        "1,1,#10,3,#6,8,#2,12,#",
        "5,1,#10,5,#1,10,#8,12,#4,7,#"
    };

    // size of every map
    private static final int ROWS = 14;
    /**
     * Every string in MAPS must have ROWS rows of COLUMNS cells, 14 by 12 here.
     */
    private static final int COLUMNS = 12;

    // number of snowmen, their strength and the player's start column and row of
    // each level
    private static final int[] SNOWMEN = {2, 3, 4, 5};
    /**
     * All these arrays, MAPS and SPAWNS are indexed by the same level, 0 to 3. SNOWMEN must equal
     * the number of entries in that level's SPAWNS.
     */
    private static final int[] STRENGTHS = {1, 2, 3, 4};
    private static final int[] START_COLUMNS = {5, 1, 9, 7};
    private static final int[] START_ROWS = {11, 12, 10, 3};

    // creates a store for a game
    public ScoreStore(gocha game) {
        this.game = game;
    }

    // opens the store: a new one gets the game's table and the levels, otherwise
    // the saved table is read
    public final void load() throws RecordStoreException, IOException {
        // Record IDs of a new store start at 1 and follow the order of addRecord. So the table
        // must be added first to land in record 1, with levels in 2 to 5.
        RecordStore rs = RecordStore.openRecordStore("cwData", true);
        try {
            // Only a store with no records is filled. Any existing record means the levels are
            // taken as already written.
            if (rs.getNumRecords() == 0) {
                byte[] table = tableRecord(game.highScoresData);
                rs.addRecord(table, 0, table.length);
                for (int i = 0; i < MAPS.length; i++) {
                    byte[] level = levelRecord(i);
                    rs.addRecord(level, 0, level.length);
                }
            } else {
                DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(rs.getRecord(1)));
                game.highScoresData = dis.readUTF();
            }
        } finally {
            // Every open is matched by a close, also when reading or writing fails.
            rs.closeRecordStore();
        }
    }

    // puts the row 'name*difficulty*score*#' into its place in the table, sorted by
    // score, drops the lowest row and writes the table to record 1
    public final void save(int score, String name, int difficulty, String table)
            throws RecordStoreException, IOException {
        StringBuffer result = new StringBuffer();
        boolean placed = false;
        int start = 0;
        // At most TABLE_ROWS rows are written, so the row pushed to sixth place is dropped.
        // Example: scores 500,400,300,200,100 and a new 350 give 500,400,350,300,200. A score
        // below every row changes nothing. A table with fewer rows gets no new row at its end.
        for (int rows = 0; rows < TABLE_ROWS && start < table.length(); rows++) {
            int end = table.indexOf("#", start) + 1;
            String row = table.substring(start, end);
            // The score must be strictly greater, so a score equal to a row goes below it. start
            // stays put, so the row just beaten is appended on the next pass.
            if (placed == false && score > rowScore(row)) {
                result.append(name + "*" + difficulty + "*" + score + "*#");
                placed = true;
            } else {
                result.append(row);
                start = end;
            }
        }
        game.highScoresData = result.toString();

        byte[] data = tableRecord(game.highScoresData);
        RecordStore rs = RecordStore.openRecordStore("cwData", true);
        try {
            rs.setRecord(1, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }

    // returns the score, the third field of a 'name*difficulty*score*#' row
    private static int rowScore(String row) {
        // 'Ada*Landlord*500*#' gives 500. A third field that is not an int throws
        // NumberFormatException.
        int second = row.indexOf("*", row.indexOf("*") + 1);
        return Integer.parseInt(row.substring(second + 1, row.indexOf("*", second + 1)));
    }

    // the table as record 1 holds it
    private static byte[] tableRecord(String table) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // writeUTF stores a 2-byte length and modified UTF-8, so the table is limited to 65535
        // encoded bytes.
        dos.writeUTF(table);
        dos.close();
        return baos.toByteArray();
    }

    // a level as LevelLoader reads it: map, rows, cols, spawns, spawn count,
    // strength, start column, start row, then an int and a long it reads past
    private static byte[] levelRecord(int level) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The field order must match LevelLoader's reads exactly.
        dos.writeUTF(MAPS[level]);
        dos.writeInt(ROWS);
        dos.writeInt(COLUMNS);
        dos.writeUTF(SPAWNS[level]);
        dos.writeInt(SNOWMEN[level]);
        dos.writeInt(STRENGTHS[level]);
        dos.writeInt(START_COLUMNS[level]);
        dos.writeInt(START_ROWS[level]);
        dos.writeInt(0);
        dos.writeLong(0);
        dos.close();
        return baos.toByteArray();
    }
}
