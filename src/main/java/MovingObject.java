/**
 * A moving object on a screen.
 */
public final class MovingObject extends GameObject {

    public GameObject linked;
    private int dx = 0;
    private int dy = 0;

    // creates a new moving sprite
    public MovingObject(GameScreen game, String name, SpriteSet type,
            int speed, int x, int y, boolean automatic, int direction) {
        super(game, name, type);
        animated = true;
        collidable = true;
        active = true;
        moving = automatic;
        this.x = x;
        this.y = y;
        // This is integer division: x = 37 with a tile width of 16 gives tile column 2.
        tileX = this.x / game.tileWidth;
        tileY = this.y / game.tileHeight;

        // record the creation time
        startTime = System.currentTimeMillis();

        // create appropriate motion vector
        if (automatic) {
            // Direction 1 is up, 2 down, 3 left and 4 right. Any other value leaves dx and dy at
            // 0.
            if (direction == 4) {
                dx = speed;
                dy = 0;
            } else if (direction == 2) {
                dx = 0;
                dy = speed;// move down

            } else if (direction == 3) {
                dx = -speed;
                dy = 0;
            } else if (direction == 1) {
                dx = 0;
                dy = -speed;  // move up
            }
            setAnimation("move");
        } else {
            setAnimation("still");
        }
    }

    // updates this object when automatically moving
    @Override
    public final void update() {
        if (moving) {
            setAnimation("move");
            // if out of bounds then deactivate
            if (x > 0 && x < game.mapWidthPx && y > 0 && y < game.mapHeightPx) {
                // The object moves only while strictly inside the map. The step that leaves the
                // map is still taken, and the object stops on the next update.
                x = x + dx;
                y = y + dy;
                tileX = x / game.tileWidth;
                tileY = y / game.tileHeight;
            } else {
                active = false;
                // Shifts the creation time back 6 seconds, so age checks against startTime see it
                // as 6000 ms older.
                startTime -= 6000;
                moving = false;
            }
        }
    }
}
