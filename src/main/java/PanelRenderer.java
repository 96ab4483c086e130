import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class for rendering borders around areas of the screen. Currently only
 * draws a box.
 */
public final class PanelRenderer {
    // anchor a panel at the specified coordinates before it is drawn

    private static void drawAnchored(Graphics g, int x, int y, int width,
            int height, int anchor, Image patternImg) {

        // top, vcenter and and bottom anchor
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            // VCENTER is tested before BOTTOM; TOP leaves y as given. A 120-high panel centred at
            // y 160 starts at 100.
            y = y - (height >> 1);
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y = y - height;
        }

        // left, right and hcenter anchor
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // x works the same way: HCENTER is tested before RIGHT, and LEFT leaves x unchanged.
            x = x - (width >> 1);
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x = x - width;
        }

        drawPanel(g, x, y, width, height, patternImg);
    }

    // draws a panel at the specified coordinates and anchor offsets
    public static void drawBox(Graphics g, int x, int y, int width, int height,
            int anchor) {
        // No pattern image is passed, so boxes always get the solid white fill.
        drawAnchored(g, x, y, width, height, anchor, null);
    }

    // draws a panel at the specified coordinates
    private static void drawPanel(Graphics g, int x, int y, int width, int height,
            Image patternImg) {

        // With a pattern, the caller's clip is saved, narrowed to the 2 px-inset interior while
        // tiles are drawn, and then restored.
        if (patternImg != null) {
            // save the clip context before making modifications
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipW = g.getClipWidth();
            int oldClipH = g.getClipHeight();

            // set a clip area so the image pattern does not draw outside the
            // panel
            g.setClip(x + 2, y + 2, width - 4, height - 4);

            // draw the background with a clipped pattern image
            int imgW = patternImg.getWidth();
            int imgH = patternImg.getHeight();
            // Tiles start at the inner corner and step by the image size. Tiles that overrun the
            // interior are cut by the clip.
            for (int py = y + 2; py < (y + height - 4); py += imgH) {
                for (int px = x + 2; px < (x + width - 4); px += imgW) {
                    g.drawImage(patternImg, px, py, Graphics.LEFT | Graphics.TOP);
                }
            }

            // restore clip context
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
        } else {
            // draw solid white background
            g.setColor(0xffffff);
            // The interior is inset 2 px on each side, leaving room for the border lines.
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }

        // border color
        g.setColor(0x000000);
        // top border
        g.drawLine(x + 2, y, x + width - 4, y);
        // left border
        g.drawLine(x, y + 2, x, y + height - 4);
        // right outer border
        g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 3);
        // right inner border
        g.drawLine(x + width - 2, y + 3, x + width - 2, y + height - 3);
        // bottom inner border
        g.drawLine(x + 3, y + height - 2, x + width - 3, y + height - 2);
        // bottom outer border
        g.drawLine(x + 3, y + height - 1, x + width - 3, y + height - 1);

        // top light color border edge
        g.setColor(0xd9d9d9);
        // The light top and left edges and the grey right and bottom shadow give a raised look.
        // The right and bottom borders are 2 px thick.
        g.drawLine(x + 2, y + 1, x + width - 4, y + 1);
        // left light color border edge
        g.drawLine(x + 1, y + 2, x + 1, y + height - 4);

        // right and bottom shadow color edges
        g.setColor(0x777777);
        g.drawLine(x + width - 3, y + 2, x + width - 3, y + height - 4);

        g.drawLine(x + 3, y + height - 3, x + width - 4, y + height - 3);

        // outer color, top-left edge
        g.setColor(0x000000);
        // Corner pixels are recoloured so the top corners look rounded.
        g.drawLine(x + 1, y + 1, x + 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 2);
        g.setColor(0xd9d9d9);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);

        // outer color, top-right edge
        g.setColor(0x000000);
        g.drawLine(x + width - 4, y + 1, x + width - 3, y + 1);
        g.drawLine(x + width - 3, y + 2, x + width - 2, y + 2);
        g.setColor(0xd9d9d9);
        g.drawLine(x + width - 4, y + 2, x + width - 4, y + 2);


        // bottom-right edge, shadow and dark edge
        g.setColor(0x000000);
        // A 3x3 black block closes the bottom-right corner, with one grey pixel at its inner
        // point.
        g.fillRect(x + width - 4, y + height - 4, 3, 3);
        g.setColor(0x777777);
        g.fillRect(x + width - 4, y + height - 4, 1, 1);

        // bottom-left edge, shadow and dark edge
        g.setColor(0x000000);
        g.drawLine(x + 1, y + height - 4, x + 1, y + height - 3);
        g.drawLine(x + 2, y + height - 3, x + 2, y + height - 2);
        g.setColor(0xd9d9d9);
        g.drawLine(x + 2, y + height - 4, x + 2, y + height - 4);
    }
}
