/*
 * Drives the whole MIDlet: the constructor puts a loading canvas on the display and starts a
 * background thread whose run method builds every screen, loads images and sprite sets into the
 * game screen, reads stored scores and then hands over to the splash screen. Menus and forms call
 * back into the public show and start methods to switch the current displayable. The level choice
 * flows from the difficulty menu's selectedLevel into startLevel, and the game-over form's name
 * entry flows into saveScore.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The main application, control center for the other program modules.
 */
public class gocha extends MIDlet implements Runnable {

    public GameScreen gameCanvas;
    public MainMenu mainMenu;
    public MessageForm aboutForm, instructionsForm, gameOverForm;
    public DifficultyMenu levelMenu;
    private LoadingCanvas loadingCanvas = null;
    public int maxPoints = 100;      // max points per level time allotment
    /**
     * Starts at 0 while the difficulty menu only sets levels 1 to 4, so the first game always
     * differs from selectedLevel and goes through the level loader.
     */
    public int levelIndex = 0;       // currently loaded level
    public int selectedLevel = 1;    // a selectable level
    public int score = 0;           // score per level finished
    public int newGameLevel = 1;     // level of new game
    public String playerName = "";  // name to use for highscore save
    /**
     * Each record ends with '#' and each of its three fields ends with '*'; the high-score screen
     * parses this layout into a five-row table and shows the first and third fields.
     */
    public String highScoresData = "Ada*Landlord*500*#Max*Milkman*400*#Sam*Geek*300*#Lee*Bruiser*200*#Tim*Landlord*100*#";

    // creates a new gocha game
    public gocha() {
        // create and show loader
        loadingCanvas = new LoadingCanvas();
        // Set before the thread starts so the bar already shows a sliver when the canvas first
        // paints.
        loadingCanvas.setProgress(1);
        Display.getDisplay(this).setCurrent(loadingCanvas);
        // Resource loading runs on its own thread so the constructor returns and the loading
        // screen can repaint while run advances the progress bar.
        Thread thread = new Thread(this);
        thread.start();
    }

    // show the main menu
    public final void showMainMenu() {
        System.gc();
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    // show the game level selection menu
    public final void showLevelMenu() {
        Display.getDisplay(this).setCurrent(levelMenu);
    }

    public void startApp() {
    }

    // start a new game from start or the last level
    public final void startNewGame() {
        System.gc();
        // selectedLevel is passed as the difficulty, so the menu's choice of 1 to 4 sets both the
        // difficulty and which level is loaded.
        startLevel(selectedLevel);
    }

    // start game at a set difficulty
    public final void startLevel(int difficulty) {
        gameCanvas.difficulty = difficulty;
        // A level is reloaded only when the choice changed; for example, choosing Easy after a
        // Beginner game sets levelIndex to 2 and builds a loader with 3, while repeating Beginner
        // goes straight to showGame.
        if (selectedLevel != levelIndex) {
            levelIndex = selectedLevel;
            LevelLoader loader = new LevelLoader(this, gameCanvas, levelIndex + 1);
            Display.getDisplay(this).setCurrent(loader);
        } else {
            showGame();
        }
    }

    public final void showGame() {
        System.gc();
        // The game screen is reset for the current level before it becomes the displayed screen.
        gameCanvas.startLevel(levelIndex);
        System.out.println("showing");
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    // show instructions
    public final void showInstructions() {
        Display.getDisplay(this).setCurrent(instructionsForm);
    }

    // show highscores
    public final void showHighScores() {
        // A new canvas is built on each visit so it parses the current contents of highScoresData.
        HighScoresCanvas highscores = new HighScoresCanvas(this, highScoresData);
        Display.getDisplay(this).setCurrent(highscores);
    }

    // saves the score
    public final void saveScore() {
        try {
            log("speichere");
            ScoreStore store = new ScoreStore(this);
            // Uses the finished game's player score, the name just entered on the game-over form
            // and the difficulty that game ran at.
            store.save(gameCanvas.player.score, playerName,
                    gameCanvas.difficulty, highScoresData);
        } catch (Exception e) {
            // tell the player the score was not saved, then show the main menu
            Display.getDisplay(this).setCurrent(new Alert("Game Over",
                    "Your score could not be saved.", null, AlertType.ERROR), mainMenu);
            // Returning here keeps showMainMenu from replacing the alert; the alert's second
            // argument shows the main menu once the alert is dismissed.
            return;
        }

        showMainMenu();
    }

    public final void showGameOver() {
        Display.getDisplay(this).setCurrent(gameOverForm);
    }

    // drop the loading screen and show the splash screen
    public final void showSplash() {
        // Runs last in run, after the final progress update, so nothing updates the loading canvas
        // once this reference is dropped.
        loadingCanvas = null;
        SplashScreen splashScreen = new SplashScreen(this);
        // show splash screen midlet information
        Display.getDisplay(this).setCurrent(splashScreen);
    }

    // show about text
    public final void showAbout() {
        Display.getDisplay(this).setCurrent(aboutForm);
    }

    // destroy the application and clean up
    public void destroyApp(boolean unconditional) {
        // Ends the MIDlet whatever value unconditional has.
        notifyDestroyed();
    }

    // load the game resources
    public void run() {
        gameCanvas = new GameScreen(this);
        mainMenu = new MainMenu(this);
        aboutForm = new MessageForm(this, "About",
                "SnowMania is brought to you by Glacier Games.\n\n" +
                "For more information visit www.glacier-games.example or " +
                "contact us on mobile@glacier-games.example.", false);
        instructionsForm = new MessageForm(this, "Instructions",
                "Snowball fight! The snowmen in the school playground have come to " +
                "life, throw snowballs at them to score points and get a highscore." +
                "\n\nThe aim of the game is to get the highest score possible in a set time." +
                " In the school payground you can pick up green snowball packs " +
                "(which give you 3 more snowballs), red super snowball packs which " +
                "give you 6 more snowballs), and time extensions, which extend the " +
                "time you have left." + "\n\n" +
                "The time to begin with for each game is 1 minute, each time extension " +
                "extends the time by 20 seconds. You get points for hitting the snowmen " +
                "with your snowballs and lose points for getting hit." +
                "\n\nChoose from the four difficulty levels, from beginner to hard.",
                false);
        // The only form built with askName true, so its Ok command reads the typed name and
        // triggers saveScore.
        gameOverForm = new MessageForm(this, "Game Over", "", true);
        levelMenu = new DifficultyMenu(this);
        loadingCanvas.setProgress(10);
        // All images and sprite sets share one try block, so the first load that throws skips
        // every later step here and progress jumps to 90.
        try {
            gameCanvas.pauseButton = Image.createImage("/stop.png");
            gameCanvas.resumeButton = Image.createImage("/play.png");
            gameCanvas.menuButton = Image.createImage("/exit.png");
            loadingCanvas.setProgress(20);
            gameCanvas.hitIcons[0] = Image.createImage("/ouch.png");
            gameCanvas.hitIcons[1] = Image.createImage("/yeah.png");
            loadingCanvas.setProgress(30);
            // load the tile set used for map display
            gameCanvas.tileImage = Image.createImage("/tiles/tiles.png");
            loadingCanvas.setProgress(40);
            // medipack type
            gameCanvas.itemTypes[0] = new SpriteSet("item", "medipack", 0, false, 2, 2, 2, 2);
            gameCanvas.itemTypes[0].amount = 1;
            loadingCanvas.setProgress(50);
            gameCanvas.itemTypes[1] = new SpriteSet("item", "ammo", 1, true, 2, 2, 2, 2);
            gameCanvas.itemTypes[1].amount = 3;
            // Clip-based sprites describe each animation as an x offset into the clip plus a frame
            // width and height, here two 13 by 14 pixel frames side by side at offsets 0 and 13.
            gameCanvas.itemTypes[1].addAnimation("still", 0, 13, 14);
            gameCanvas.itemTypes[1].addAnimation("move", 13, 13, 14);
            loadingCanvas.setProgress(60);
            gameCanvas.itemTypes[2] = new SpriteSet("item", "ammo2", 2, true, 2, 2, 2, 2);
            gameCanvas.itemTypes[2].amount = 6;
            gameCanvas.itemTypes[2].addAnimation("still", 0, 13, 14);
            gameCanvas.itemTypes[2].addAnimation("move", 13, 13, 14);

            loadingCanvas.setProgress(70);
            // character type graphics
            gameCanvas.characterTypes[0] = new SpriteSet("fighter", "player", 0, true);
            gameCanvas.characterTypes[0].addAnimation("still", 0, 13, 25);
            gameCanvas.characterTypes[0].addAnimation("move1", 39, 13, 25);
            gameCanvas.characterTypes[0].addAnimation("move2", 13, 13, 25);
            gameCanvas.characterTypes[0].addAnimation("move3", 65, 13, 25);
            gameCanvas.characterTypes[0].addAnimation("move4", 91, 13, 25);
            loadingCanvas.setProgress(80);
            // character type graphics
            gameCanvas.characterTypes[1] = new SpriteSet("fighter", "enemy", 1, true);
            gameCanvas.characterTypes[1].addAnimation("still", 0, 13, 26);
            gameCanvas.characterTypes[1].addAnimation("move1", 39, 13, 26);
            gameCanvas.characterTypes[1].addAnimation("move2", 13, 13, 26);
            gameCanvas.characterTypes[1].addAnimation("move3", 65, 13, 26);
            gameCanvas.characterTypes[1].addAnimation("move4", 91, 13, 26);

        } catch (Exception e) {
        }
        loadingCanvas.setProgress(90);
        // load highscores
        ScoreStore store = new ScoreStore(this);

        try {
            // A failed load is printed and startup still continues to the splash screen.
            store.load();
        } catch (Exception e) {
            System.out.println(e);
        }
        showSplash();
    }

    // logs a message through the game screen
    public final void log(String text) {
        // Delegates to the static log method on GameScreen, so no game screen instance is needed.
        GameScreen.log(text);
    }
}
