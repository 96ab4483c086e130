import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A collection of frames, used for animating game sprites, or any group of
 * images used for a repeating animation.
 */
public final class SpriteSet {

    public int id; // id of the sprite
    public Image[] frames; // a list of images, or an individual frame
    public Image clip; // image containing a clip of the frames
    public int amount; // how much this sprite appends to player when picked up
    public boolean usesClip; // does this sprite have a clip, or multiple frames
    public Hashtable animations; // stores lists of frames labeled with names

    // creates the group and initialises array by loading frames
    public SpriteSet(String group, String sprite, int id, boolean usesClip) {
        // There is room for 10 frames, but only indices 0 to 3 are loaded. getFrame(4) to
        // getFrame(9) return null, and 10 or more throws.
        frames = new Image[10];
        amount = 1;
        this.usesClip = false;
        animations = new Hashtable();
        this.id = id;
        this.usesClip = usesClip;
        // A missing image ends loading silently. Frames before it stay loaded, and later frames or
        // the clip stay null.
        try {
            if (usesClip == false) {
                // Files are numbered from 1, so 1.png to 4.png fill indices 0 to 3.
                for (int i = 0; i <= 3; i++) {
                    frames[i] = Image.createImage("/objects/" + group + "/" + sprite + "/" + (i + 1) + ".png");
                }
            } else {
                clip = Image.createImage("/objects/" + group + "/" + sprite + "/clip.png");
            }
        } catch (Exception e) {
        }
    }

    // creates the group and initialises array by loading frames
    public SpriteSet(String group, String sprite, int id, boolean usesClip,
            int _width1, int _width2, int _height1, int _height2) {
        frames = new Image[10];
        amount = 1;
        this.usesClip = false;
        animations = new Hashtable();
        this.id = id;
        this.usesClip = usesClip;
        try {
            if (usesClip == false) {
                for (int i = 0; i <= 3; i++) {
                    frames[i] = Image.createImage("/objects/" + group + "/" + sprite + "/" + (i + 1) + ".png");

                }
            } else {
                clip = Image.createImage("/objects/" + group + "/" + sprite + "/clip.png");
            }
        } catch (Exception e) {
        }
    }

    // adds an animation starting at offset with frames of frameWidth and the given height
    public final void addAnimation(String name, int offset, int frameWidth, int height) {
        // A second call with the same name replaces the earlier entry.
        animations.put(name, new int[]{offset, frameWidth, height});
    }

    // returns a specified animation from the animations hash table
    public final int[] getAnimation(String name) {
        if (animations.containsKey(name)) {
            return (int[]) animations.get(name);
        } else {
            return null;
        }
    }

    // returns a set frame of the animation. If using a clip, return the
    // full clip otherwise access the correct frame with offset
    public final Image getFrame(int frame) {
        // With a clip, the frame index is ignored and the whole clip is returned.
        if (usesClip == true) {
            return clip;
        } else {
            return frames[frame];
        }
    }
}
