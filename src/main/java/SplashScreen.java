/*
 * Shows each image in splashPaths centred on white for about a second, with a thread repainting
 * every 200 ms so paint can advance by time. After the last image, paint sets finished and stops
 * the thread, and the next key release goes to the main menu. An image that fails to load sends
 * the game there at once.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {

	private final gocha game;
	private Image splashImage;
	private long startTime;
	private String[] splashPaths =  {
		"/about.png",

	};
	
	private int splashIndex = 0;
	private boolean finished; 
	private Thread thread;

	public SplashScreen(gocha game) {
		setFullScreenMode(true);
		this.game = game;
		finished = false;
		try {
			splashImage = Image.createImage(splashPaths[splashIndex]);
		} catch (IOException e) {
			splashImage = null;
		}

		startTime = System.currentTimeMillis();
		thread = new Thread(this);
        thread.start();
	}

	private void clearSplash() {
		splashImage = null;

		game.showMainMenu();
	}

    public final void run() {
		Thread current = Thread.currentThread();

		while (current == thread) {
			synchronized (this) {
				try {
					this.repaint(0, 0, getWidth(), getHeight());
					this.serviceRepaints();
					wait(200);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// After each second the next path is loaded; on the last image the screen stays until a
		// key is released.
		if (System.currentTimeMillis() - startTime > 1000L) {
			if (splashIndex == splashPaths.length -1) {
				finished = true;
				thread = null;
			} else {
				splashIndex++;
				System.gc();
				try {
					splashImage = Image.createImage(splashPaths[splashIndex]);
				} catch (IOException e) {
					splashImage = null;
				}
				startTime = System.currentTimeMillis();
			}
		}

			if (splashImage != null)
				g.drawImage(splashImage,
						getWidth() / 2 - splashImage.getWidth() / 2,
						getHeight() / 2 - splashImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                else {
                    // paint stops with the splash, so the repaint thread is stopped here too
                    thread = null;
                    game.showMainMenu();
                }
	}

	/**
	 * Ignored until the last image has had its second.
	 */
	public final void keyReleased(int keyCode) {
		if (finished) {
			thread = null;
			splashImage = null;
			clearSplash();
		}
	}
}
