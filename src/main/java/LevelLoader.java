import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Loading canvas that reads one level record on its own thread, fills the given GameScreen and
 * then shows the game.
 */
public final class LevelLoader extends Canvas implements Runnable {

	private final gocha game;
	private GameScreen screen;
	private Thread thread;
	private int recordId;

	public LevelLoader(gocha game, GameScreen screen, int record) {
		setFullScreenMode(true);
		this.game = game;
		this.recordId = record;
		GameScreen.log(""+recordId);
		this.screen = screen;

		thread = new Thread(this);
        thread.start();
	}

	public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(f);
		g.setColor(0, 0, 0);
		g.drawString("Preparing Level!",
						 getWidth() / 2 - f.stringWidth("Preparing Level!") / 2,
						 getHeight() / 2 - f.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
	}

	public final void run() {
		int[][] tileMap = null;

		int[][] spawnPoints = null;

		int enemyStrength = 0;
		int startColumn = 0;
		int startRow = 0;

		RecordStore rs = null;
		RecordEnumeration rEnum = null;

		try {
			try
			{
				// The store is created if absent, in which case getRecord fails and the game
				// goes back to the main menu.
				rs = RecordStore.openRecordStore("cwData", true);
				rEnum = rs.enumerateRecords(null, null, false);

				byte[] raw = rs.getRecord(recordId);
				ByteArrayInputStream bais = new ByteArrayInputStream(raw);
				DataInputStream dis = new DataInputStream(bais);

				// The field order must match the writer: map, rows, cols, spawns, spawn count,
				// strength, start column, start row, then an int and a long that are read past.
				String map = dis.readUTF();
				int numRows = dis.readInt();
				int numCols = dis.readInt();
				String spawns = dis.readUTF();
				int spawnCount = dis.readInt();
				enemyStrength = dis.readInt();
				startColumn = dis.readInt();
				startRow = dis.readInt();
				dis.readInt();
				dis.readLong();


				tileMap = new int[numRows][numCols];
				int row = 0;
				// The map is rows ending in '#' whose cells end in ','. For example "1,0,#0,2,#"
				// gives {{1,0},{0,2}}. A row with no trailing '#' makes indexOf return -1 and
				// substring throw.
				for (int i = 0; i < map.length(); i++)
				{
					int rowEnd = map.indexOf("#", i);
					String rowText = map.substring(i, rowEnd);

					int[] col = new int[numCols];
					int colIndex = 0;
					for (int j = 0; j < rowText.length(); j++)
					{
						int comma = rowText.indexOf(",", j);

						col[colIndex] = Integer.parseInt(rowText.substring(j, comma));
						colIndex++;
						// The loop's j++ then steps past the comma.
						j = comma;
					}

					tileMap[row] = col;
					i = rowEnd;
					row++;
				}

				// More '#' rows than spawnCount throws, which leaves spawnPoints partly filled.
				spawnPoints = new int[spawnCount][2];
				row = 0;
				for (int i = 0; i < spawns.length(); i++)
				{
					int rowEnd = spawns.indexOf("#", i);
					String rowText = spawns.substring(i, rowEnd);

					// Each spawn row is sized numCols, but only indexes 0 and 1 are read later as
					// column and row.
					int[] col = new int[numCols];
					int colIndex = 0;
					for (int j = 0; j < rowText.length(); j++)
					{
						int comma = rowText.indexOf(",", j);

						col[colIndex] = Integer.parseInt(rowText.substring(j, comma));
						colIndex++;
						j = comma;
					}

					spawnPoints[row] = col;
					i = rowEnd;
					row++;

				}

				rEnum.destroy();
				rs.closeRecordStore();
			}
			catch(Exception rse)
			{
				GameScreen.log("error: "+rse);
				if (rEnum != null) {
					rEnum.destroy();
					rs.closeRecordStore();
				}
				// There is no level to show: no level counts as loaded, so the next game reads
				// it again.
				game.levelIndex = 0;
				game.showMainMenu();
				return;
			}


		} catch (Exception e) {
			System.out.println("Exc: " + e);
		}

		thread = null;

		screen.tileMap = tileMap;
		screen.spawnPoints = spawnPoints;
		screen.enemyStrength = enemyStrength;
		screen.startColumn = startColumn;
		screen.startRow = startRow;

		game.showGame();
	}
}
