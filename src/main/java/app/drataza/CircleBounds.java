package app.drataza;

public class CircleBounds {

    public int centerX, centerY, radius;

    /**
     * @param centerX x coordinate of the center point
     * @param centerY y coordinate of the center point
     * @param radius  circle radius
     */
    public CircleBounds(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /**
     * @return smallest x coordinate
     */
    public int getLeft() {
        // The edges are center ± radius. For example, center (500, 400) with radius 300 gives left
        // 200, top 100, right 800 and bottom 700.
        return centerX - radius;
    }

    /**
     * @return smallest y coordinate
     */
    public int getTop() {
        return centerY - radius;
    }

    /**
     * @return x representing right side
     */
    public int getRight() {
        return centerX + radius;
    }

    /**
     * @return y representing bottom
     */
    public int getBottom() {
        return centerY + radius;
    }
}
