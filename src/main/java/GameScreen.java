/*
 * Runs one timed level of a tile-map game on a full-screen canvas. startLevel builds the enemies,
 * items and player from tileMap, spawnPoints and the start cell, which must already be set, then
 * starts a thread. Each tick, run calls updateGame, repaints and waits frameDelay ms. updateGame
 * spawns items, drops dead sprites, updates each sprite and calls sortByDepth, which tests
 * item-character contact and reorders sprites so paint draws them back to front, row by row. The
 * thread field is the stop switch: pauseGame, endGame, completeLevel and paint's pause branch set
 * it to null so the loop exits, and resumeGame or startLevel starts a new thread.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
	
	/**
	 * Level length in ms. deadline is set to a start time plus this, once in startLevel and again
	 * when the ready banner ends.
	 */
	public int levelTimeLimit = 60000;
	/**
	 * Absolute time in ms at which run calls endGame; resumeGame pushes it back by the paused
	 * time.
	 */
	public long deadline;
	
	private boolean paused;
	
	/**
	 * Minimum ms between spawn attempts in updateGame, measured from lastSpawnTime.
	 */
	public int itemSpawnInterval = 1000;

	/**
	 * Every live object in draw and update order, rebuilt by sortByDepth each tick.
	 */
	private Vector sprites;
	public Vector enemies;
	/**
	 * Items on the map; removing one in updateGame also decrements itemCount.
	 */
	public Vector pickups;
	
	private Thread thread;

	private Random random = new Random();
	/**
	 * Ms the run loop waits between ticks, so 40 gives about 25 ticks a second.
	 */
	private int frameDelay;

	public int screenWidth;
	public int screenHeight;
	public int rightEdge;
	public int bottomEdge;
    
    public int startColumn;
    public int startRow;
    
    public int difficulty = 1;
    
    public long levelStartTime = -1;
    
    public long lastSpawnTime = 0;

	/**
	 * Time of the last tick, read by the HUD timer, by run for the deadline test and by resumeGame
	 * to measure the pause.
	 */
	private long now;
	
	public int spawnItemType = 7;

	/**
	 * Rows of tile codes: 0 is walkable floor where items may spawn, and a code above 0 is drawn
	 * with frame code-1 of tileImage.
	 */
	public int[][] tileMap;
	/**
	 * Per-cell marks: 0 free, 1 a character, which blocks isWalkable, and 2 an item, which does
	 * not.
	 */
	public int[][] occupancy;
    /**
     * Each entry holds a column then a row, where startLevel places an enemy.
     */
    public int[][] spawnPoints;
	/**
	 * Camera offset added to world coordinates when drawing; startLevel keeps it between screen
	 * size minus map size and 0.
	 */
	public int mapOffsetX = 0;
	public int mapOffsetY = 0;
	public int mapWidthPx = 0;
	public int mapHeightPx = 0;
	public int tileWidth = 20;
	public int tileHeight = 20;
	public Image tileImage;
	private boolean gameOver;
	public int itemCounter = 0;

	public gocha game;
    
    public Image[] hitIcons = new Image[2];
    public Image pauseButton;
    public Image menuButton;
    public Image resumeButton;
    public Image readyBanner = null;
	public Image gameOverImage;

	/**
	 * Index 0 is the HUD icon, 1 the set for starting and dropped items, and 0 to 2 the random
	 * spawn sets.
	 */
	public SpriteSet[] itemTypes = new SpriteSet[5];
	/**
	 * Index 0 is drawn for the player, 1 for enemies.
	 */
	public SpriteSet[] characterTypes = new SpriteSet[2];
   
	public boolean anyMoveHeld = false;

	public boolean upHeld = false;
	public boolean leftHeld = false;
	public boolean rightHeld = false;
	public boolean downHeld = false;
	public boolean attackRequested = false;

	/**
	 * updateGame still spawns when itemCount equals this, so up to maxItems + 1 spawned items can
	 * exist.
	 */
	public int maxItems = 10;
	public int itemCount = 0;
	/**
	 * Set by LevelLoader from the level record before startLevel runs.
	 */
	public int enemyStrength = 3;
	public Character player;

    /**
     * While true, run only waits out the one-second ready banner and key input is ignored.
     */
    private boolean showingReady;
    
    public GameScreen(gocha game) {
		setFullScreenMode(true);
		this.game = game;
		frameDelay = 40;
	}

	/**
	 * tileMap, spawnPoints, startColumn and startRow must be set first, as LevelLoader.run does.
	 */
	public final void startLevel(int level) {

		// The four values go to the player Character in the argument slots where enemies get
		// strength, 5, 8 and 1000. A difficulty outside 1 to 3 uses the last set.
		int[] hero = new int[4];

		if (difficulty == 1) {
            hero[0] = 7;
            hero[1] = 8;
            hero[2] = 4;
            hero[3] = 500;
        } else if (difficulty == 2) {
			hero[0] = 5;

			hero[1] = 10;

			hero[2] = 3;

			hero[3] = 1000;
        } else if (difficulty == 3) {
			hero[0] = 8;

			hero[1] = 3;

			hero[2] = 3;

			hero[3] = 1200;
		} else {
			hero[0] = 7;

			hero[1] = 5;

			hero[2] = 3;

			hero[3] = 800;
		}
        showingReady = true;

		try {
			// A failed load leaves the field as it was; paint draws both images inside a try.
			readyBanner = Image.createImage("/getready.png");
			gameOverImage = Image.createImage("/gover.png");
		} catch (Exception e) {
		}
       
		mapWidthPx = tileMap[0].length * tileWidth;
		mapHeightPx = tileMap.length * tileHeight;
		// Sized from row 0, so every row is taken to be as long as the first.
		occupancy = new int[tileMap.length][tileMap[0].length];
		itemCount = 0;
		// The level's strength is raised by level - 1 for this game's snowmen.
		int strength = enemyStrength + level - 1;
        
		now = System.currentTimeMillis();
		gameOver = false;
		paused = false;

		screenWidth = getWidth();
		screenHeight = getHeight();
        
        rightEdge = screenWidth - 20;
		bottomEdge = screenHeight - 20;


		for (int i = 0; i < tileMap.length; i++) {
			for (int j = 0; j < tileMap[0].length; j++) {
				occupancy[i][j] = 0;
			}
		}

		sprites = new Vector();
		enemies = new Vector();
		pickups = new Vector();

		// Each enemy is centred in its cell, marks the cell 1 and starts by colliding with a fresh
		// item, the same call sortByDepth makes on contact. These items are not added to
		// itemCount.
		for (int i = 0; i < spawnPoints.length; i++) {
			int ix = spawnPoints[i][0] * tileWidth + tileWidth / 2;
			int iy = spawnPoints[i][1] * tileHeight + tileHeight / 2;
			int column = spawnPoints[i][0];
			int row = spawnPoints[i][1];
            
			Character o = new Character(this, "enemy " + i,
					characterTypes[1], ix, iy, false,
					strength, 5, 8, 1000);

			sprites.addElement(o);
			enemies.addElement(o);
			occupancy[row][column] = 1;
            
			MovingObject p = new MovingObject(this, "item " + i,
					itemTypes[1], 1, 1, 1,
					false, 1);

			sprites.addElement(p);
			pickups.addElement(p);
			o.collide(p);
		}
		
		// Cell centre: column 5 with 20 px tiles gives 5*20+10 = 110.
		int tx = startColumn * tileWidth + tileWidth / 2;
		int ty = startRow * tileHeight + tileHeight / 2;
		player = new Character(this, "player", characterTypes[0], tx, ty, true,
				hero[0], hero[1], hero[2], hero[3]);
		sprites.addElement(player);
		occupancy[startRow][startColumn] = 1;

		// Centre the camera on the player, clamped to the map. On a 240 px screen and a 600 px
		// map, x 110 gives 10, clamped to 0, and x 570 gives -450, clamped to 240-600 = -360.
		mapOffsetX = -tx + screenWidth / 2;
		mapOffsetY = -ty + screenHeight / 2;
		if (mapOffsetX > 0)
			mapOffsetX = 0;
		else if (mapOffsetX < screenWidth - mapWidthPx)
			mapOffsetX = screenWidth - mapWidthPx;
		if (mapOffsetY > 0)
			mapOffsetY = 0;
		else if (mapOffsetY < screenHeight - mapHeightPx)
			mapOffsetY = screenHeight - mapHeightPx;


		MovingObject p = new MovingObject(this, "item",
				itemTypes[1], 1, 1, 1,
				false, 1);

		sprites.addElement(p);
		pickups.addElement(p);
		player.collide(p);

		thread = new Thread(this);
		// Set just before start so the first tick measures the one-second ready wait from here.
		levelStartTime = System.currentTimeMillis();
        deadline = levelStartTime + levelTimeLimit;
		thread.start();
	}

	/**
	 * Each visible row draws its tiles first, then the sprites standing in that row, so a sprite
	 * covers its own row's tiles and is covered by the next row's. Any exception silently ends
	 * painting for that frame.
	 */
	public final void paint(Graphics g) {
		this.setFullScreenMode(true);
		screenHeight = getHeight();

		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		g.setColor(245, 245, 245);
		g.fillRect(0, 0, screenWidth, screenHeight);

		int bx = 0;
		int by = 0;

		// mapOffsetY is 0 or negative, so its absolute value divided by the tile size is the first
		// visible row, and two extra rows cover partial tiles. An offset of -45 with 20 px tiles
		// starts at row 2.
		int rowStart = Math.abs(mapOffsetY / tileHeight);
		int rowFinish = rowStart + (screenHeight / tileHeight) + 2;

		if(tileMap.length < rowFinish) {
			rowFinish = tileMap.length;
		}

		int colStart = Math.abs(mapOffsetX / tileWidth);
		int colFinish = colStart + (screenWidth / tileWidth) + 2;

		if(tileMap[0].length < colFinish) {
			colFinish = tileMap[0].length;
		}

		 try {

		for (int j = rowStart; j < rowFinish; j++) {


			for (int i = colStart; i < colFinish; i++) {

				// tileImage is a strip of tileWidth-wide frames. Code 3 with 20 px tiles gives fx
				// = 40, so the strip is shifted left 40 px under a one-tile clip and pixels 40 to
				// 59 show. Tiles are lifted by half a tile plus 3 px.
				if(tileMap[j][i] > 0) {
					bx = i * tileWidth;
					by = j * tileHeight - tileHeight / 2 - 3;
					int fx = (tileMap[j][i] - 1) * tileWidth;

					if((mapOffsetX + bx) < screenWidth){
						g.setClip(mapOffsetX + bx, mapOffsetY + by, tileWidth, tileImage.getHeight());
						g.drawImage(tileImage, mapOffsetX + bx - fx, mapOffsetY + by, Graphics.TOP | Graphics.LEFT);
					}
				}
			 }

			g.setClip(0, 0, screenWidth, screenHeight);
			// Drawn from the last index down, so objects sortByDepth places toward the front of
			// the list are drawn on top.
			int depth = sprites.size()-1;
			for (int s = depth; s >= 0; s--) {
				GameObject obj = (GameObject) sprites.elementAt(s);
                int posY = obj.tileY;
                int posX = obj.tileX;
				Image img;
				if (posY == j && (posX >= colStart && posX < colFinish)) {
					img = obj.image;
					if (img != null && obj.active && obj.alive) {
                        // Non-animated objects get a 10 px bar whose fill width is getAmount() +
                        // 1. altImage floats above while lifetime is under 15, offset up by
                        // lifetime/2 plus 5 px.
                        if (obj.animated == false) {
					        g.setColor(0,0,0);
					        g.drawRect(mapOffsetX + obj.x - 5, mapOffsetY + obj.y - img.getHeight() - 4, 10, 2);
					        g.fillRect(mapOffsetX + obj.x - 5, mapOffsetY + obj.y - img.getHeight() - 4, obj.getAmount()+1, 2);

                            if(obj.altImage != null && obj.lifetime < 15) {
                                g.drawImage(obj.altImage, mapOffsetX + obj.x - (obj.altImage.getWidth()/2), mapOffsetY + obj.y - img.getHeight() - obj.altImage.getHeight() - (obj.lifetime/2)-5, Graphics.TOP | Graphics.LEFT);
                            }
                        }

                        // frameData holds the strip's first-frame x, the frame width and the frame
                        // height. The frame is chosen by phase: {0,16,20} at phase 2 gives sx =
                        // 32. It is drawn with its bottom centre at the object's position.
                        if (obj.usesClip()) {
                            if (obj.frameData != null) {
                                int x = (mapOffsetX + obj.x) - obj.frameData[1] / 2;
                                int y = (mapOffsetY + obj.y) - obj.frameData[2];
                                int sx = obj.frameData[0] + obj.phase * obj.frameData[1];

                                if(x < screenWidth && y < screenHeight) {
                                    g.setClip(x, y, obj.frameData[1], obj.frameData[2]);
                                    g.drawImage(img, x - sx, y, Graphics.TOP | Graphics.LEFT);
                                }
								
							}
						} else {
							g.drawImage(img, mapOffsetX + obj.x - img.getWidth() / 2, mapOffsetY + obj.y - img.getHeight(), Graphics.TOP | Graphics.LEFT);
						}
						// Reset the clip so the next object or tile is not cut to this frame.
						g.setClip(0, 0, screenWidth, screenHeight);
					}
				}
			}
		}

		// Bottom bar: score on the left, item icon and seconds left on the right, the menu button
		// at the left edge and pause or resume at the right.
		if (!gameOver) {
            g.setColor(255,255,255);
            g.fillRect(0, screenHeight - f.getHeight() - 4, screenWidth, f.getHeight()+5);
            
            g.setColor(0,0,0);
            
            // now is the last tick time, so the timer advances once per tick.
            String timeString = formatTime(deadline - now);
			
            g.drawString(formatScore(player.score), 20, screenHeight - f.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
            g.drawImage(itemTypes[0].getFrame(0), screenWidth - f.stringWidth(timeString) - 30, screenHeight - itemTypes[0].getFrame(0).getHeight() - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(timeString, screenWidth - f.stringWidth(timeString) - 15, screenHeight - f.getHeight() - 3, Graphics.TOP | Graphics.LEFT);

			g.drawRect(0, screenHeight - f.getHeight() - 4, screenWidth - 1, f.getHeight()+3);
            
            g.drawImage(menuButton, 3, screenHeight - menuButton.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
            
			if (paused) {
                
                g.drawImage(resumeButton, screenWidth - resumeButton.getWidth() - 3, screenHeight - resumeButton.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);
				g.drawString("Pause", screenWidth / 2 - f.stringWidth("Pause") / 2, screenHeight / 2 - f.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				// Painting the paused state also clears the thread, stopping the run loop as
				// pauseGame does.
				thread = null;
			} else {
                g.drawImage(pauseButton, screenWidth - pauseButton.getWidth() - 3, screenHeight - pauseButton.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
            }
            
		} else {
			// A 114 by 120 box centred on the canvas holds the game-over image and the hit and
			// score counts. If anything in it fails, plain centred text is drawn instead.
			try {
				int alertWidth = 114;
				int alertHeight = 120;
				int alertX = (getWidth() - alertWidth) / 2;
				int alertY = (getHeight() - alertHeight) / 2;
				PanelRenderer.drawBox(g, alertX, alertY, alertWidth, alertHeight, Graphics.TOP|Graphics.LEFT);

				g.drawImage(gameOverImage, (getWidth() - gameOverImage.getWidth()) / 2, alertY + 5, Graphics.TOP|Graphics.LEFT);
                
				int latest = alertY + 10 + gameOverImage.getHeight();
				
                String text1 = "Your hits: " + player.hitCount;
                String text2 = "You got hit: " + player.hitsTaken;
				String text3 = "Your score: " + player.score;

				g.setColor(0);

				g.drawString(text1, ((getWidth()- f.stringWidth(text1)) / 2), latest, Graphics.TOP|Graphics.LEFT);
				latest += f.getHeight()+1;
				g.drawString(text2, ((getWidth()- f.stringWidth(text2)) / 2), latest, Graphics.TOP|Graphics.LEFT);
				latest += f.getHeight()+1;
				g.drawString(text3, ((getWidth()- f.stringWidth(text3)) / 2), latest, Graphics.TOP|Graphics.LEFT);
				
				g.setColor(255, 0, 0);
			}catch(Exception e) {
				g.setColor(0, 0, 0);
				g.drawString("Game Over", screenWidth / 2 - f.stringWidth("Game Over") / 2, screenHeight / 2 - f.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
}

		// Once the ready phase ends, the banner reference is dropped.
		if (showingReady) {
			g.setColor(255, 255, 255);
			g.setColor(255, 0, 0);
			g.drawImage(readyBanner, getWidth() / 2 - readyBanner.getWidth() / 2 + 1, getHeight() / 2 - readyBanner.getHeight() / 2 + 4, Graphics.TOP | Graphics.LEFT);
		} else {
			if (readyBanner != null) {
				readyBanner = null;
			}
		}

		} catch(Exception e) {
		}
	}

	/**
	 * Launches an item from the character's position in the given direction at the given speed,
	 * linked back to that character. It counts toward itemCount and marks its cell 2, which
	 * isWalkable does not block.
	 */
	public final void dropItem(Character o, int direction, int speed) {
		int x = o.x;
		int y = o.y;

		// Pixel position to cell: x 110 with 20 px tiles is column 5.
		int c = x / tileWidth;
		int r = y / tileHeight;

        itemCounter++;
		MovingObject p = new MovingObject(this, "item " + itemCounter,
				itemTypes[1], speed, x, y, true, direction);
        
		p.linked = o;

		sprites.addElement(p);
		pickups.addElement(p);
		itemCount++;

		occupancy[r][c] = 2;
	}

	/**
	 * Runs once per tick. It spawns at most one item, retires expired and dead sprites, hands a
	 * new item to live non-animated enemies, updates every sprite, stops the loop when no enemies
	 * remain, then re-sorts.
	 */
	private void updateGame() {
	
		// newest item spawned in this tick, handed to the enemies
		MovingObject spawnedItem = null;
        
        now = System.currentTimeMillis();
        long sinceLastSpawn = now - lastSpawnTime;
		// A spawn is tried when no items exist or the interval has passed. A random cell is used
		// only if it is floor and unmarked, and lastSpawnTime is reset either way, so a miss waits
		// a full interval.
		if ((itemCount == 0 || sinceLastSpawn >= itemSpawnInterval) && maxItems >= itemCount) {
			// randomInt(n - 1) returns 0 to n-2, so the last column and row are never picked.
			int c = randomInt(tileMap[0].length - 1);
			int r = randomInt(tileMap.length - 1);

			if (tileMap[r][c] == 0
					&& occupancy[r][c] == 0) {
				int dropx = c * tileWidth + tileWidth / 2;
				int dropy = r * tileHeight + tileHeight / 2;
				int setId = randomInt(3);
				spawnedItem = new MovingObject(this, "item "	+ (++itemCounter), itemTypes[setId], spawnItemType,
						dropx, dropy,
						false,
						1);

				sprites.addElement(spawnedItem);
				pickups.addElement(spawnedItem);
				itemCount++;

				occupancy[r][c] = 2;
			}

			lastSpawnTime = now;
		}
        
		for (int i = 0; i < sprites.size(); i++) {
			GameObject o = (GameObject) sprites.elementAt(i);
			// Animated non-player objects are deactivated 6000 ms after their startTime, which
			// resumeGame shifts by the paused time.
			if (o.animated && o.isPlayer == false) {
				long t = now - o.startTime;

				if (t > 6000) {
					o.deactivate();
				}
            }
			
			if (o.alive == false || o.isAlive() == false) {
				int pi = pickups.indexOf(o);
				if (pi != -1) {
					pickups.removeElementAt(pi);
					// only items count down
					itemCount--;
				}
				// Removing here shifts the next element into index i, so i steps back for it to
				// be visited this tick, while o still gets updated below.
				sprites.removeElementAt(i);
				i--;
                try {
                    // Clears the cell mark; a position outside the grid throws and is ignored.
                    occupancy[o.tileY][o.tileX] = 0;
                }catch(Exception e) {}
			}
			
			// A dead enemy leaves the enemies list, and the level ends once that list is empty.
			int ei = enemies.indexOf(o);
			if (ei != -1) {
                if (o.alive == false) {
					enemies.removeElementAt(ei);
				} else {
					if (spawnedItem != null) {
						if(o.animated == false){
							((Character)o).attachItem(spawnedItem);
						}
					}
				}
			}

            // An exception from one object is dropped so the others still update this tick.
            try {
			    o.update();
			    o.tick();
            }catch(Exception e) {}
		}

		if (enemies.size() == 0) {
			completeLevel();
		}
		
		sortByDepth();
	}

	/**
	 * Rebuilds sprites as a new list. Each object is compared with those already placed, and
	 * collide is called on any non-animated and animated pair within 10 px on both axes. The
	 * object is then inserted at index i - 1, or 0 when i is 0, where i is the first placed object
	 * with a smaller y, or appended when there is none. Dead objects after the first are dropped.
	 * sprites must not be empty, since element 0 is taken unchecked.
	 */
	private void sortByDepth() {
		GameObject o;
		GameObject p;

		Vector sorted = new Vector();
		sorted.addElement(sprites.elementAt(0));
		sprites.removeElementAt(0);

		while (sprites.size() > 0) {
			o = (GameObject) sprites.firstElement();
            int x0 = o.x;
            int y0 = o.y;
			boolean moved = false;

			for (int i = 0; i < sorted.size(); i++) {
				p = (GameObject) sorted.elementAt(i);
                int x1 = p.x;
                int y1 = p.y;
                
                if(o.alive) {
                    if (Math.abs(x0 - x1) < 10 && Math.abs(y0 - y1) < 10) {
                        // Whichever of the pair is not animated receives collide with the animated
                        // one.
                        if (p.animated == false && o.animated == true) {
						    p.collide(o);
                        } else if (o.animated == false && p.animated == true) {
                            o.collide(p);
                        }
                    }
			    }
				
				if (o != null && y0 > y1) {
					if (i == 0) {
						if(o.alive) {
							sorted.insertElementAt(o, 0);
						}

						sprites.removeElementAt(0);
						moved = true;
					} else {
						if (o.alive) {
							sorted.insertElementAt(o, i - 1);
                        }
                        sprites.removeElementAt(0);
						moved = true;
					}
					break;
				} 
			}

			if (!moved) {
				if (o.alive) {
					sorted.addElement(o);
				}
				sprites.removeElementAt(0);
			}
		}

		sprites = sorted;
	}

	/**
	 * Only floor tiles with code 0 are walkable. The cell the mover came from always passes, so a
	 * character is not blocked by its own mark; otherwise only a mark of 1 blocks. Indices outside
	 * the map throw ArrayIndexOutOfBoundsException.
	 */
	public final boolean isWalkable(int lastX, int lastY, int tx, int ty) {

			if (tileMap[ty][tx] == 0) {
				if ((lastX == tx && lastY == ty)) {
					return true;
				}

				if (occupancy[ty][tx] == 1) {
					return false;
				}

				return true;
			}

		return false;
	}

	/**
	 * After game over, a key leaves for the game-over screen only once 2000 ms have passed since
	 * deadline. During the ready banner all keys are ignored.
	 */
	public final void keyPressed(int keyCode) {

            if (gameOver) {
                
                long pastTime = System.currentTimeMillis() - deadline;
                if (pastTime > 2000L) {
                    game.showGameOver();
                }
                return;
			}
                if (showingReady == false) {

                    // -7 toggles pause, -6 stops the loop and returns to the main menu, and 5, -5
                    // or FIRE attacks.
                    if(keyCode == -7) {
                        if(paused) {
                            resumeGame();
                        } else {
                            pauseGame();
                        }
                    } else if (keyCode == -6) {
                        this.thread = null;
                        game.showMainMenu();
				} else if (keyCode == Canvas.KEY_NUM5 ||
                               keyCode == -5 ||
							(getGameAction(keyCode) == Canvas.FIRE)) {
						attackRequested = true;
						player.attack();
					} else if (keyCode == Canvas.KEY_NUM2 ||
                               keyCode == -1) {
						// Facing codes 1 to 4 go with up, down, left and right, from keys 2, 8, 4,
						// 6 or -1 to -4, and select animations move1 to move4.
						player.facing = 1;
						anyMoveHeld = true;
						upHeld = anyMoveHeld;
						player.setAnimation("move1");
					} else  if (keyCode == Canvas.KEY_NUM8 || 
                                keyCode == -2) {
						player.facing = 2;
						anyMoveHeld = true;
						downHeld = anyMoveHeld;
						player.setAnimation("move2");
                
					} else if (keyCode == Canvas.KEY_NUM4 ||
                               keyCode == -3) {
						player.facing = 3;
						anyMoveHeld = true;
						leftHeld = anyMoveHeld;
						player.setAnimation("move3");
					} else if (keyCode == Canvas.KEY_NUM6 ||
                               keyCode == -4) {
						player.facing = 4;
						anyMoveHeld = true;
						rightHeld = anyMoveHeld;
						player.setAnimation("move4");
					}
                    
                    
				}
	}
    
    
    
	/**
	 * Any release clears every direction flag, even while another direction key is still down.
	 */
	public final void keyReleased(int keyCode) {
		if (showingReady == false) {
			
			anyMoveHeld = false;
			upHeld = anyMoveHeld;
			downHeld = anyMoveHeld;
			leftHeld = anyMoveHeld;
			rightHeld = anyMoveHeld;

		}
	}

	/**
	 * Loops while this thread is still the one stored in thread, so clearing or replacing the
	 * field ends the loop after the current tick. wait releases the monitor during the frameDelay
	 * pause.
	 */
	public final void run() {
		Thread current = Thread.currentThread();

        
		while (current == thread) {
        
			synchronized (this) {
				try {
					if (showingReady == false) {
			            
                        // Losing the screen pauses, but this tick's update still runs before the
                        // loop exits.
                        if (isShown() == false) {
                            pauseGame();
                        }
                        
						// Once the deadline passes, endGame stops the loop and switches paint to
						// the game-over box.
						if (deadline - now <= 0) {
							endGame();
                        }
                        
                        updateGame();
                    } else if (System.currentTimeMillis() - levelStartTime > 1000L) {
                        levelStartTime = System.currentTimeMillis();
                        deadline = levelStartTime + levelTimeLimit; 

                        
						showingReady = false;
						readyBanner = null;
					}
					this.repaint(0, 0, screenWidth, screenHeight);
					this.serviceRepaints();
					wait(frameDelay);
				} catch (InterruptedException e) {
				}
			}
		}
	}

    /**
     * Stops the loop and repaints at once so the resume button and the Pause text show.
     */
    private void pauseGame() {
        paused = true;
        thread = null;
        repaint(0, 0, screenWidth, screenHeight);
        serviceRepaints();
    }

    /**
     * Shifts every sprite's startTime and the deadline by the time since the last tick, so the
     * pause costs neither level time nor timed expiry. With the last tick at 10000 and a resume at
     * 15000, both move 5000 ms later. A new thread then continues the loop.
     */
    private void resumeGame() {
        paused = false;
        
		long delta = System.currentTimeMillis() - now;
		int len = sprites.size();
		for (int i = 0; i < len; i++) {
			GameObject obj = (GameObject) sprites.elementAt(i);
			try {
				obj.startTime += delta;
			} catch (Exception e) {
			}
		}
		
		deadline += delta;
      
        thread = new Thread(this);
        thread.start();
    }

	/**
	 * Sets gameOver so paint shows the result box and keyPressed waits before leaving, then stops
	 * the loop and repaints once.
	 */
	private void endGame() {
		log("gameOver");
		gameOver = true;
		thread = null;
		repaint(0, 0, screenWidth, screenHeight);
		serviceRepaints();
	}

	/**
	 * Only stops the loop and repaints.
	 */
	private void completeLevel() {
		log("levelSolved");
		thread = null;
		repaint(0, 0, screenWidth, screenHeight);
		serviceRepaints();


	}

	/**
	 * Pads the score with zeros to at least six digits, such as 42 giving "000042".
	 */
	private final static String formatScore(int score) {
		// Scores of 10000 and more get no zeros, so 12345 stays "12345".
		String formattedScore = "";

		if (score < 10) {
			formattedScore = "00000";
		} else if (score < 100) {
			formattedScore = "0000";
		} else if (score < 1000) {
			formattedScore = "000";
		} else if (score < 10000) {
			formattedScore = "00";
		}

		return formattedScore + score;
	}

	/**
	 * The cast applies before the division. Under one second, negative included, gives "000", 7 s
	 * gives "007", 45 s "045" and 120 s "0120".
	 */
	private final static String formatTime(long milliSeconds) {
		int seconds = (int) milliSeconds / 1000;
        
		String formattedTime = "";

		if (seconds < 1) {
			formattedTime = "000";
		} else if(seconds < 10) {
			formattedTime = "00"+seconds;
		} else {
			formattedTime = "0"+seconds;
		}

		return formattedTime;
	}

	/**
	 * The result is in 0..range-1, and range 0 throws ArithmeticException, as with a map one tile
	 * wide or tall.
	 */
	public final int randomInt(int range) {
		return Math.abs(this.random.nextInt() % range);
	}
	public static void log(Object data) {
		System.out.println(data);
	}


}
