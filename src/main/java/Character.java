/**
 * A fighter in the playground: the player or a snowman. It walks over the tile map,
 * throws snowballs, picks up items and takes hits.
 */
public final class Character extends GameObject {

    public int facing = 2; // 1 up, 2 down, 3 left, 4 right
    public int hitCount = 0; // hits this character has landed
    public int hitsTaken = 0; // hits this character has taken
    public int strength; // hits this character can still take
    public int ammo; // snowballs this character has left
    public int shotSpeed; // pixels a tick its snowballs fly
    public int attackDelay; // ms it needs between two throws
    private MovingObject target; // item a snowman walks to

    // creates a character standing on the tile of x, y with its stats
    public Character(GameScreen parent, String name, SpriteSet type, int x, int y,
            boolean isPlayer, int strength, int ammo, int shotSpeed, int attackDelay) {
        super(parent, name, type, x, y);
        this.isPlayer = isPlayer;
        this.strength = strength;
        this.ammo = ammo;
        this.shotSpeed = shotSpeed;
        this.attackDelay = attackDelay;
        // Tiles come from the pixel position by integer division. prevTile starts equal to the
        // tile.
        tileX = x / parent.tileWidth;
        tileY = y / parent.tileHeight;
        prevTileX = tileX;
        prevTileY = tileY;
        setAnimation("still");
    }

    // walks one step a tick: the player while a move key is held, a snowman toward
    // its item. The player keeps the view on itself, a snowman throws at the player
    // in its row or column
    @Override
    public void update() {
        if (alive == false) {
            return;
        }
        lastX = x;
        lastY = y;
        boolean walking = false;
        if (isPlayer) {
            walking = game.anyMoveHeld;
        } else if (target != null && target.isAlive()) {
            // The axis is horizontal while x still differs. So a snowman walks along x first, and
            // turns to y only once its x equals the item's.
            walking = turnTo(target.x, target.y, target.x != x);
        }
        if (walking) {
            walking = step();
        }

        if (walking) {
            setAnimation("move" + facing);
            timer++;
            if (timer >= frameSpeed) {
                timer = 0;
                // While walking, phase flips between 0 and 1 every frameSpeed ticks. A character
                // standing still always shows phase 0.
                phase = 1 - phase;
            }
        } else {
            phase = 0;
        }

        if (isPlayer) {
            scroll();
        } else if (game.player.tileY == tileY || game.player.tileX == tileX) {
            turnTo(game.player.x, game.player.y, game.player.tileY == tileY);
            attack();
        }
    }

    // faces a point along x when horizontal, else along y; false when the point
    // is already reached on that axis
    private boolean turnTo(int px, int py, boolean horizontal) {
        if (horizontal) {
            if (px == x) {
                return false;
            }
            facing = px < x ? 3 : 4;
        } else {
            if (py == y) {
                return false;
            }
            facing = py < y ? 1 : 2;
        }
        return true;
    }

    // moves 2 px in facing when that tile is inside the map and walkable, and
    // carries the tile's occupancy along
    private boolean step() {
        int nx = x;
        int ny = y;
        if (facing == 1) {
            ny -= 2;
        } else if (facing == 2) {
            ny += 2;
        } else if (facing == 3) {
            nx -= 2;
        } else {
            nx += 2;
        }
        // Checked in pixels before dividing. Integer division rounds toward zero, so x = -2 would
        // give tile 0 and pass as a tile inside the map.
        if (nx < 0 || ny < 0 || nx >= game.mapWidthPx || ny >= game.mapHeightPx) {
            return false;
        }
        // Example: from x = 218 the next step is 220, and 220 / 20 is tile 11. If isWalkable
        // refuses tile 11, x stays 218 inside tile 10.
        int ntx = nx / game.tileWidth;
        int nty = ny / game.tileHeight;
        if (game.isWalkable(tileX, tileY, ntx, nty) == false) {
            return false;
        }
        x = nx;
        y = ny;
        // Occupancy and prevTile change only when a step crosses into another tile.
        if (ntx != tileX || nty != tileY) {
            game.occupancy[tileY][tileX] = 0;
            game.occupancy[nty][ntx] = 1;
            prevTileX = tileX;
            prevTileY = tileY;
            tileX = ntx;
            tileY = nty;
        }
        return true;
    }

    // scrolls the map when the player comes within 20 px of an edge of the screen,
    // held inside the map as GameScreen.startLevel holds it
    private void scroll() {
        if (game.mapOffsetX + x > game.rightEdge) {
            game.mapOffsetX = game.rightEdge - x;
        } else if (game.mapOffsetX + x < 20) {
            game.mapOffsetX = 20 - x;
        }
        if (game.mapOffsetY + y > game.bottomEdge) {
            game.mapOffsetY = game.bottomEdge - y;
        } else if (game.mapOffsetY + y < 20) {
            game.mapOffsetY = 20 - y;
        }
        // This clamp comes after the 20 px margin, so the map never scrolls past its edges. The
        // offset stays between screenWidth - mapWidthPx and 0. Near a map edge the player may
        // stand closer than 20 px to the screen edge.
        if (game.mapOffsetX > 0) {
            game.mapOffsetX = 0;
        } else if (game.mapOffsetX < game.screenWidth - game.mapWidthPx) {
            game.mapOffsetX = game.screenWidth - game.mapWidthPx;
        }
        if (game.mapOffsetY > 0) {
            game.mapOffsetY = 0;
        } else if (game.mapOffsetY < game.screenHeight - game.mapHeightPx) {
            game.mapOffsetY = game.screenHeight - game.mapHeightPx;
        }
    }

    // throws a snowball in facing when alive, with a snowball left and the throw
    // time passed since the last throw
    public final void attack() {
        long now = System.currentTimeMillis();
        // startTime is the wall-clock time of the last throw. With attackDelay 500, a throw 400 ms
        // later is dropped, not queued.
        if (alive && ammo > 0 && now - startTime >= attackDelay) {
            game.dropItem(this, facing, shotSpeed);
            ammo--;
            shotCount++;
            startTime = now;
        }
    }

    // the icon over this character rises and goes
    @Override
    public void tick() {
        // lifetime stops at 15, so the icon stays finished until the next hit resets it to 0.
        if (lifetime < 15) {
            lifetime++;
        }
    }

    // a snowball of the other side hits, an item on the ground is picked up
    @Override
    public void collide(GameObject obj) {
        if (alive == false || obj.isAlive() == false || !(obj instanceof MovingObject)) {
            return;
        }
        if (obj.moving) {
            GameObject linked = ((MovingObject) obj).linked;
            // Only a snowball of the other side hits, so a snowman's ball passes other snowmen.
            // The thrower's own alive state is not looked at.
            if (linked != null && linked.isPlayer != isPlayer) {
                Character thrower = (Character) linked;
                // The ball goes first, so it cannot count a second hit.
                obj.deactivate();
                strength--;
                hitsTaken++;
                thrower.hitCount++;
                altImage = game.hitIcons[0];
                lifetime = 0;
                thrower.altImage = game.hitIcons[1];
                thrower.lifetime = 0;
                if (thrower.isPlayer) {
                    thrower.score += 10;
                } else {
                    // Here the hit character is the player. Its score drops by 10 but never below
                    // 0.
                    score = Math.max(0, score - 10);
                }
                // Only a snowman is deactivated here; the player's end comes through the deadline.
                if (strength <= 0) {
                    if (isPlayer) {
                        // the game loop's deadline check ends the game
                        game.deadline = System.currentTimeMillis();
                    } else {
                        deactivate();
                    }
                }
            }
        } else if (obj.sprite == game.itemTypes[0]) {
            // a time extension is for the player, a snowman leaves it lying
            if (isPlayer) {
                // 20000 ms adds 20 s to the time left.
                game.deadline += 20000;
                obj.deactivate();
            }
        } else {
            // Any other item adds its whole amount to ammo, whether the player or a snowman takes
            // it.
            ammo += obj.getAmount();
            obj.deactivate();
        }
    }

    // the item becomes this snowman's next target
    public final void attachItem(MovingObject item) {
        // A null target, or one already picked up, leaves the snowman standing.
        target = item;
    }
}
