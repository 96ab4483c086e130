import javax.microedition.lcdui.Image;

/**
 * A base class for displaying an object in the game. Contains functions and
 * values required to draw an object onscreen and to perform collision detection.
 */
public class GameObject {

    public int x, y; // coordinates relative to map
    public int lastX, lastY; // store previous location
    public int tileX, tileY; // tile coordinates
    public int prevTileX, prevTileY; // previous tile coordinates    
    public boolean alive = true; // is this object alive
    public boolean active = true; // is this object active
    public boolean collidable = false; // can this object collide
    public boolean hidden = false; // can this object be seen
    public boolean animated = false; // is this object animated
    public boolean isPlayer = false; // is this object the player
    public int phase = 0; // animation phase
    public int timer = 0; // duration timer
    public int shotCount = 0; // how many shots this object has fired
    public int score = 0; // score of this object
    public int frameSpeed = 2; // speed of animation
    public int lifetime = 15; // how long the object lasts
    public int used = 0; // times the game object has been used
    public boolean moving = false; // is this object moving
    public SpriteSet sprite; // collection of frames for this object
    public long startTime = 0; // previous timer count value
    public Image image; // current frame for this object
    public Image altImage; // alternate image for this object
    public int[] frameData; // current animation
    public GameScreen game; // game screen

    // object constructor
    public GameObject(GameScreen parent, String name, SpriteSet sprite, int x, int y) {
        game = parent;
        this.sprite = sprite;
        // With a null sprite, image stays null.
        setFrame(0);
        this.x = x;
        this.y = y;
    }

    // object constructor
    public GameObject(GameScreen parent, String name, SpriteSet sprite) {
        game = parent;
        this.sprite = sprite;
        setFrame(0);
        // This constructor always starts the object at 10,10 in map coordinates.
        this.x = 10;
        this.y = 10;
    }

    // creates a frame for this game object
    public final void setFrame(int frame) {
        if (sprite != null) {
            image = sprite.getFrame(frame);
        }
    }

    // creates an animation set for this game object
    public final void setAnimation(String animation) {
        if (sprite != null) {
            // frameData becomes null when the sprite has no animation under this name.
            frameData = sprite.getAnimation(animation);
        }
    }

    // update function: controls movement, animation timing etc.
    public void update() {
    }

    // collision detection
    public void collide(GameObject obj) {
    }

    public void tick() {
    }

    // is this object alive
    public final boolean isAlive() {
        // The object is dead once used exceeds the sprite amount, or once alive is cleared. With
        // amount 3, used may reach 3 and the object is dead at 4.
        if (used > getAmount() || alive == false) {
            return false;
        } else {
            return true;
        }
    }

    // make this object dead
    public final void deactivate() {
        // Only alive is cleared; active, collidable and position are left as they are.
        alive = false;
    }

    // get the amount of load this objects appends to the player
    public final int getAmount() {
        // Objects without a sprite count as amount 1.
        if (sprite != null) {
            return sprite.amount;
        } else {
            return 1;
        }
    }

    // returns true if this sprite uses a clip, false if multiple frames
    public final boolean usesClip() {
        // Without a sprite the object is treated as frame-based, not clip-based.
        if (sprite != null) {
            return sprite.usesClip;
        } else {
            return false;
        }
    }
}
