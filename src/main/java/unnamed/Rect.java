/*
 * A mutable rectangle held as origin and size, with a bounding union and a copying translate.
 */
package unnamed;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public Rect() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
    
    /**
     * Spans from the smaller origin to the larger far edge, so (0,0,10,10) with (5,5,10,10) gives
     * (0,0,15,15).
     */
    public static Rect union(Rect a, Rect b) {
        Rect r = new Rect();
        r.x = Math.min(a.x, b.x);
        r.y = Math.min(a.y, b.y);
        int x = Math.max((a.x + a.width), (b.x + b.width));
        int y = Math.max((a.y + a.height), (b.y + b.height));
        r.width = x - r.x;
        r.height = y - r.y;
        return r;
    }

    /**
     * Returns a new Rect and leaves this one unchanged.
     */
    public Rect translate(int x, int y) {
        return new Rect(this.x + x, this.y + y, this.width, this.height);
    }
}
