/*
 * Plays the snowball game through its own screens in MicroEmulator's headless device and checks
 * how characters walk, throw, take hits, pick up items and end a level or the game. All tests
 * share one started game and its GameScreen; each opens a new game from the main menu through
 * play, and several then pause it with playPaused so that the loop stands still and the test alone
 * calls update, collide and dropItem. Positions are traced in pixels with 20 px tiles, a character
 * standing at a tile's centre, column * 20 + 10.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class CharacterTest {

    /**
     * Static, so one emulated phone serves every test, and a test leaves its record store and
     * screen state to the tests after it.
     */
    private static gocha game;
    private static GameScreen screen;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Phone.start();
        Phone.menu(game);
        // Captured once; the tests rely on the game using this same GameScreen for every new game,
        // so fields read after play belong to the current level.
        screen = game.gameCanvas;
        // no random items, so that only the items a test lays out are in play
        screen.maxItems = -1000;
    }

    // starts a game of a difficulty from the main menu and waits for the ready banner to go
    private static void play(String difficulty) throws Exception {
        newGame(difficulty);
        Phone.waitFor(game, GameScreen.class);
        // Waits, with no time limit, until the ready banner is gone and the loop thread exists;
        // both fields are private, so Phone.field reads them by reflection.
        while ((Boolean) Phone.field(screen, "showingReady") || Phone.field(screen, "thread") == null) {
            Thread.sleep(20);
        }
    }

    // picks a difficulty in Select Level, then New Game
    private static void newGame(String difficulty) throws Exception {
        game.showMainMenu();
        Phone.waitFor(game, MainMenu.class);
        Phone.select(game.mainMenu, "Select Level");
        Phone.select((DifficultyMenu) Phone.waitFor(game, DifficultyMenu.class), difficulty);
        Phone.waitFor(game, MainMenu.class);
        Phone.select(game.mainMenu, "New Game");
    }

    // starts Beginner and pauses it, so that a test alone moves the characters
    private static void playPaused() throws Exception {
        play("Beginner");
        // -7 toggles pause, as pauseMenuKeyAndTimeOut checks; the sleep gives the loop time to see
        // the pause before the test moves anything.
        screen.keyPressed(-7);
        Thread.sleep(100);
    }

    // moves a character to the centre of a tile, as its own steps would
    private static void place(Character c, int column, int row) {
        // Frees the old tile first, as step does, so the map keeps no stale occupant that would
        // block a later walk.
        screen.occupancy[c.tileY][c.tileX] = 0;
        c.x = column * 20 + 10;
        c.y = row * 20 + 10;
        c.tileX = column;
        c.tileY = row;
        screen.occupancy[row][column] = 1;
    }

    private static Character snowman(int i) {
        return (Character) screen.enemies.elementAt(i);
    }

    private static MovingObject lastItem() {
        return (MovingObject) screen.pickups.lastElement();
    }

    private static MovingObject item(int type, int column, int row) {
        // An item lying still at a tile's centre; type 0 is the time extension, and the items test
        // shows type 1 gives 3 snowballs and type 2 gives 6.
        return new MovingObject(screen, "item", screen.itemTypes[type], 7, column * 20 + 10, row * 20 + 10, false, 1);
    }

    @Test
    public void newGameLoadsLevelOneAndPlays() throws Exception {
        play("Beginner");
        assertEquals(1, screen.difficulty);
        // 14 rows as the level record stores them, and 2 snowmen, level 1's count.
        assertEquals(14, screen.tileMap.length);
        assertEquals(2, screen.enemies.size());
        Character player = screen.player;
        assertEquals(screen.startColumn, player.tileX);
        assertEquals(screen.startRow, player.tileY);
        assertEquals(1, screen.occupancy[player.tileY][player.tileX]);
        // Beginner's hero stats, with the first pack of 3 snowballs
        assertEquals(7, player.strength);
        assertEquals(11, player.ammo);
        long left = screen.deadline - System.currentTimeMillis();
        // The level gives 60 s; the lower bound allows up to 5 s spent starting.
        assertTrue(left > 55000 && left <= 60000);

        int x = player.x;
        // KEY_NUM6 walks right; 400 ms of the running loop moves the player by 2 px a tick.
        screen.keyPressed(Canvas.KEY_NUM6);
        Thread.sleep(400);
        screen.keyReleased(Canvas.KEY_NUM6);
        assertTrue(player.x > x);
        // the loop has used up the first packs
        assertEquals(0, screen.pickups.size());
    }

    @Test
    public void hardPlaysLevelFourWithHardStats() throws Exception {
        play("Hard");
        assertEquals(4, screen.difficulty);
        assertEquals(5, screen.enemies.size());
        assertEquals(7, screen.player.strength);
        // Hard's own 5 snowballs plus the first pack of 3.
        assertEquals(5 + 3, screen.player.ammo);
        assertEquals(3, screen.player.shotSpeed);
        assertEquals(800, screen.player.attackDelay);
        // level 4's strength 4, raised by level - 1
        assertEquals(7, snowman(0).strength);
        // a second game of the level has the same snowmen
        play("Hard");
        assertEquals(7, snowman(0).strength);
    }

    @Test
    public void aLevelRecordThatCannotBeReadGoesBackToTheMenu() throws Exception {
        // Record 3 holds the second level, which Easy plays; cutting it to 10 bytes leaves a level
        // that cannot be read in full.
        RecordStore rs = RecordStore.openRecordStore("cwData", false);
        byte[] easy = rs.getRecord(3);
        rs.setRecord(3, easy, 0, 10);
        rs.closeRecordStore();
        try {
            newGame("Easy");
            // Waits up to 2 s for levelIndex to come back to 0.
            for (int i = 0; i < 100 && game.levelIndex != 0; i++) {
                Thread.sleep(20);
            }
            // nothing counts as loaded, so the next New Game reads the level again
            assertEquals(0, game.levelIndex);
            Phone.waitFor(game, MainMenu.class);
        } finally {
            // Writes the full bytes back whether or not the test passed, since later tests read
            // the same store.
            rs = RecordStore.openRecordStore("cwData", false);
            rs.setRecord(3, easy, 0, easy.length);
            rs.closeRecordStore();
        }
    }

    @Test
    public void walkingStopsAtWallsAndSnowmenAndScrollsTheView() throws Exception {
        playPaused();
        Character player = screen.player;
        // paused, a held key does not move the player
        screen.keyPressed(Canvas.KEY_NUM6);
        Thread.sleep(200);
        // Start column 5 gives x = 5 * 20 + 10 = 110; while paused the held key moved nothing.
        assertEquals(110, player.x);

        // Each direct update steps 2 px, 110 to 114, and the walk phase flips to 1.
        player.update();
        player.update();
        assertEquals(114, player.x);
        assertEquals(1, player.phase);
        // Sixty more updates would reach 234, but the step from 218 to 220 enters column 11, a
        // wall, so x stays at 218, tile 10.
        for (int i = 0; i < 60; i++) {
            player.update();
        }
        // the wall in column 11 stops it at the end of tile 10
        assertEquals(218, player.x);
        assertEquals(10, player.tileX);
        assertEquals(0, screen.occupancy[11][5]);
        assertEquals(1, screen.occupancy[11][10]);
        // The player passed the right scroll edge, so scroll set the offset to rightEdge - x, and
        // the clamp to the map left it there.
        assertEquals(screen.rightEdge - 218, screen.mapOffsetX);

        screen.keyReleased(Canvas.KEY_NUM6);
        // With no move key held the player stands still and the phase goes back to 0.
        player.update();
        assertEquals(218, player.x);
        assertEquals(0, player.phase);

        // Walking left from 218, the player stops at 180, the left end of tile 9, because the next
        // step to 178 would enter the snowman's tile 8.
        place(snowman(0), 8, 11);
        screen.keyPressed(Canvas.KEY_NUM4);
        for (int i = 0; i < 40; i++) {
            player.update();
        }
        assertEquals(180, player.x);
    }

    @Test
    public void aThrowFliesInFacingAndWaitsForItsTimeAndSnowballs() throws Exception {
        playPaused();
        Character player = screen.player;
        // Pressing and releasing right while paused turns the player right without moving it.
        screen.keyPressed(Canvas.KEY_NUM6);
        screen.keyReleased(Canvas.KEY_NUM6);
        // KEY_NUM5 throws from the key handler at once, not on a tick, so the new ball is the last
        // pickup.
        screen.keyPressed(Canvas.KEY_NUM5);
        MovingObject ball = lastItem();
        assertTrue(ball.moving);
        assertSame(player, ball.linked);
        assertEquals(10, player.ammo);
        assertEquals(1, player.shotCount);
        // One update carries the ball 4 px along the player's row in its facing.
        ball.update();
        assertEquals(player.x + 4, ball.x);
        assertEquals(player.y, ball.y);

        // Beginner's 500 ms have not passed
        screen.keyPressed(Canvas.KEY_NUM5);
        assertSame(ball, lastItem());
        // 550 ms exceeds Beginner's 500 ms attackDelay.
        Thread.sleep(550);
        screen.keyPressed(Canvas.KEY_NUM5);
        assertNotSame(ball, lastItem());
        assertEquals(9, player.ammo);

        ball = lastItem();
        // With no snowballs left, attack throws nothing even after the delay has passed.
        player.ammo = 0;
        Thread.sleep(550);
        screen.keyPressed(Canvas.KEY_NUM5);
        assertSame(ball, lastItem());
    }

    @Test
    public void hitsScoreAndMeltSnowmenAndTheLastCompletesTheLevel() throws Exception {
        playPaused();
        Character player = screen.player;
        Character first = snowman(0);
        Character second = snowman(1);

        // A ball thrown for the first snowman, facing up at speed 8; second's collide ignores it
        // because both throwers are snowmen.
        screen.dropItem(first, 1, 8);
        MovingObject ball = lastItem();
        second.collide(ball);
        assertEquals(0, second.hitsTaken);
        // The player's strength drops 7 to 6 and the thrower counts the hit; a snowman's hit takes
        // 10 from the player's score, held at 0.
        player.collide(ball);
        assertFalse(ball.alive);
        assertEquals(6, player.strength);
        assertEquals(1, player.hitsTaken);
        assertEquals(1, first.hitCount);
        assertSame(screen.hitIcons[0], player.altImage);
        assertSame(screen.hitIcons[1], first.altImage);
        assertEquals(0, player.lifetime);
        // lifetime restarted at 0 for the hit icon, and each tick counts it up.
        player.tick();
        assertEquals(1, player.lifetime);
        assertEquals(0, player.score);

        // The player's ball, facing right; Beginner snowmen have strength 1, so one hit melts the
        // first and gives the player 10.
        screen.dropItem(player, 4, 4);
        first.collide(lastItem());
        assertEquals(10, player.score);
        assertEquals(1, player.hitCount);
        assertFalse(first.alive);
        // A melted snowman's ball still hits when thrown through dropItem directly, since only
        // attack checks alive; score 10 becomes 0 and strength 6 becomes 5.
        screen.dropItem(first, 1, 8);
        player.collide(lastItem());
        assertEquals(0, player.score);
        assertEquals(5, player.strength);

        screen.dropItem(player, 4, 4);
        second.collide(lastItem());
        // Unpausing lets the loop run with both snowmen melted; it empties enemies and stops its
        // thread with gameOver still false.
        screen.keyPressed(-7);
        for (int i = 0; i < 50 && Phone.field(screen, "thread") != null; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, screen.enemies.size());
        assertNull(Phone.field(screen, "thread"));
        assertFalse((Boolean) Phone.field(screen, "gameOver"));
    }

    @Test
    public void aSnowmanInLineThrowsAndAPlayerWithNoStrengthLeftEndsTheGame() throws Exception {
        play("Beginner");
        // Both changes are made holding the screen's monitor, so code synchronized on the screen
        // sees them together.
        synchronized (screen) {
            screen.player.strength = 1;
            place(snowman(0), screen.player.tileX + 3, screen.player.tileY);
        }
        // The snowman three tiles right in the player's row turns left, facing 3, and throws; the
        // one hit takes strength to 0, which sets the deadline to now and ends the game.
        for (int i = 0; i < 100 && !(Boolean) Phone.field(screen, "gameOver"); i++) {
            Thread.sleep(20);
        }
        assertTrue((Boolean) Phone.field(screen, "gameOver"));
        assertEquals(1, screen.player.hitsTaken);
        assertEquals(3, snowman(0).facing);
    }

    @Test
    public void itemsOnTheGroundAreTaken() throws Exception {
        playPaused();
        Character player = screen.player;
        Character snowman = snowman(0);
        MovingObject pack = item(1, 5, 10);
        player.collide(pack);
        // The pack lies on the player's tile: 11 + 3 = 14, then the bigger pack gives 14 + 6 = 20.
        assertEquals(11 + 3, player.ammo);
        assertFalse(pack.alive);
        player.collide(item(2, 5, 10));
        assertEquals(14 + 6, player.ammo);

        long deadline = screen.deadline;
        MovingObject time = item(0, 5, 10);
        // A snowman leaves the time item alive and the deadline as it was; the player takes it for
        // 20000 ms more.
        snowman.collide(time);
        assertTrue(time.alive);
        assertEquals(deadline, screen.deadline);
        player.collide(time);
        assertFalse(time.alive);
        assertEquals(deadline + 20000, screen.deadline);
    }

    @Test
    public void aSnowmanWalksToItsItemAlongXThenY() throws Exception {
        playPaused();
        Character snowman = snowman(0);
        // Tile 9,2 is x 190, y 50; the item at tile 6,4 lies at 130, 90.
        assertEquals(9, snowman.tileX);
        assertEquals(2, snowman.tileY);
        snowman.attachItem(item(1, 6, 4));
        // along x first, then along y
        for (int i = 0; i < 30; i++) {
            // turnTo gets target.x != x as horizontal, so x goes first: 60 px is 30 steps of 2.
            snowman.update();
        }
        assertEquals(130, snowman.x);
        assertEquals(50, snowman.y);
        // Then y covers 40 px in 20 steps; the other 10 updates do nothing, since turnTo returns
        // false at the target.
        for (int i = 0; i < 30; i++) {
            snowman.update();
        }
        assertEquals(90, snowman.y);
        assertEquals(2, snowman.facing);
        // Occupancy moved with the snowman: its new tile is set and the spawn tile cleared.
        assertEquals(1, screen.occupancy[4][6]);
        assertEquals(0, screen.occupancy[2][9]);
    }

    @Test
    public void pauseMenuKeyAndTimeOut() throws Exception {
        play("Beginner");
        screen.keyPressed(-7);
        assertTrue((Boolean) Phone.field(screen, "paused"));
        long deadline = screen.deadline;
        Thread.sleep(300);
        screen.keyPressed(-7);
        assertFalse((Boolean) Phone.field(screen, "paused"));
        // The second -7 resumes, and the deadline moved back by at least the 300 ms spent paused.
        assertTrue(screen.deadline >= deadline + 300);

        // -6 leaves the game for the main menu.
        screen.keyPressed(-6);
        Phone.waitFor(game, MainMenu.class);

        play("Beginner");
        // A deadline 100 ms ahead lets the running loop's deadline check end the game.
        screen.deadline = System.currentTimeMillis() + 100;
        for (int i = 0; i < 50 && !(Boolean) Phone.field(screen, "gameOver"); i++) {
            Thread.sleep(20);
        }
        assertTrue((Boolean) Phone.field(screen, "gameOver"));
        // keys wait 2 s past the end, then open the name form
        screen.keyPressed(Canvas.KEY_NUM5);
        Thread.sleep(200);
        // A key 200 ms after the end is ignored and the game screen still shows.
        assertSame(screen, Phone.current(game));
        Thread.sleep(2000);
        screen.keyPressed(Canvas.KEY_NUM5);
        assertSame(game.gameOverForm, Phone.waitFor(game, MessageForm.class));
    }
}
