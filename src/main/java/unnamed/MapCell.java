/*
 * Models one map cell: a type digit and a bonus digit unpacked from an integer code, plus an open
 * flag and a frame counter that update advances each tick. draw picks a slice of /map/d<type>.png
 * from the type and open state and overlays a bonus icon. interact applies the cell's effect to a
 * Critter and returns the type.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapCell {
    private byte type = 0;
    private int bonus = 0;
    /**
     * Strip frame counts for types 1 through 7, indexed by type minus one.
     */
    private static int[] frameCounts = { 1, 1, 2, 3, 3, 2, 2 };
    private boolean open = false;
    private int frame = 0;
    private int timer = 0;

    // The last digit of the code is the cell type, the next one the bonus; the rest is returned.
    public final int decode(int code) {
        // For code 4231 the type becomes 1, the bonus 3, and 42 is returned.
        this.type = (byte) (code % 10);
        code /= 10;
        this.bonus = (byte) (code % 10);
        if (this.type == 5)
            this.timer = Gfx.random(0, 15);
        return code /= 10;
    }

    public final void draw(Graphics g, int x, int y) {
        Image image = Gfx.loadImage(new StringBuffer("/map/d").append(this.type).append(".png").toString());
        // Each frame is an equal slice of the strip; slice 0 is the closed look.
        int fw = image.getWidth() / frameCounts[this.type - 1];
        int fh = image.getHeight();
        if (this.open)
            switch (this.type) {
            case 3: // '\003'
                Gfx.drawRegion(g, image, 1 * fw, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            case 4: // '\004'
                // Type 4 shows slice 0 for frames 0 and 1, then slice 1 for frames 2 and 3.
                Gfx.drawRegion(g, image, (frame / 2) * fw, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            case 5: // '\005'
                Gfx.drawRegion(g, image, (frame % 2 + 1) * fw, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            case 6: // '\006'
                Gfx.drawRegion(g, image, 1 * fw, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            case 7: // '\007'
                Gfx.drawRegion(g, image, 1 * fw, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
        else
            Gfx.drawRegion(g, image, 0, 0, fw, fh, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        if (bonus != 0) {
            Image icon = Gfx.loadImage(new StringBuffer("/map/f").append(bonus).append(".png").toString());
            Gfx.drawImage(g, icon, x, y - 30, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public final void update() {
        switch (this.type) {
        // Opening resets frame to 0, so type 3 closes on the second update after it opens.
        case 3: // '\003'
            if (this.open) {
                this.frame++;
                if (this.frame > 1) {
                    setOpen(false);
                }
            }
            break;

        case 4: // '\004'
            if (this.open) {
                this.frame++;
                // On the fourth update after opening, type 4 becomes type 0, which update and
                // interact then leave alone.
                if (this.frame == 4)
                    this.type = 0;
            }
            break;

        // Type 5 cycles: closed until timer reaches 20, then open for 31 updates, closing with
        // timer reset to 0.
        case 5: // '\005'
            if (this.open) {
                this.frame++;
                if (this.frame > 30) {
                    this.timer = 0;
                    setOpen(false);
                }
            } else {
                this.timer++;
                if (this.timer >= 20)
                    setOpen(true);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Bonus 1, 2 or 3 pays 5, 100 or 200, any other value 0; clearing it makes a repeat call pay
     * 0.
     */
    public final int takeBonus() {
        int value = 0;
        if (this.bonus == 1) {
            value = 5;
        } else if (this.bonus == 2) {
            value = 100;
        } else if (this.bonus == 3) {
            value = 200;
        }
        this.bonus = 0;
        return value;
    }

    /**
     * Types 5 and 7 put the critter in state 3 only while open, type 3 also makes it step, type 6
     * toggles, and the type is returned unchanged.
     */
    public final int interact(Critter critter) {
        switch (this.type) {
        case 3: // '\003'
            setOpen(true);
            critter.step();
            break;

        case 4: // '\004'
            if (!this.open)
                setOpen(true);
            break;

        case 5: // '\005'
            if (this.open)
                critter.setState((byte) 3);
            break;

        case 6: // '\006'
            setOpen(!this.open);
            break;

        case 7: // '\007'
            if (this.open)
                critter.setState((byte) 3);
            break;
        }
        return this.type;
    }

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
        this.frame = 0;
    }

    public final byte getType() {
        return this.type;
    }

    public final int getBonus() {
        return this.bonus;
    }
}
