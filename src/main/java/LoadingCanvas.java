import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A loading screen with a progress bar.
 */
public final class LoadingCanvas extends Canvas {

    // bar progress from 0 to 100
    private int progress = 0;

    // create a loading canvas and set the progress
    public LoadingCanvas() {
        setFullScreenMode(true);
        progress = 0;
    }

    // sets the loading progress, max 100
    public final void setProgress(int progress) {
        // Only the upper end is clamped; a negative value is stored as given.
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        // Requests an asynchronous repaint so the bar shows the new value.
        repaint();
    }

    // render the loading panel and bar
    public final void paint(Graphics g) {
        // The bar is 100 px wide, so progress fills one pixel per unit, e.g. 40 fills 40 px.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        // draw text in center
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);
        g.setColor(0, 0, 0);
        g.drawString("Loading",
                (getWidth() / 2) - f.stringWidth("Loading") / 2,
                (getHeight() / 2) - f.getHeight() / 2,
                Graphics.LEFT | Graphics.TOP);

        // draw bar background
        g.drawRect((getWidth() / 2) - 50, (getHeight() / 2) + f.getHeight() + 2,
                100, 3);
        // draw bar front color at current completion value
        g.fillRect((getWidth() / 2) - 50, (getHeight() / 2) + f.getHeight() + 2,
                progress * 100 / 100, 3);
    }
}
