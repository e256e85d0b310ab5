/*
 * Computes screen boxes for a recipe pane and an item catalogue grid from the screen size and a
 * left inset. Wide screens place the two side by side, and narrow ones let both share one box.
 */
package dev.daldalor.browser;

public record BrowserLayout(Box recipe, Box catalog, boolean sideBySide, int columns, int rows) {
    public record Box(int x, int y, int width, int height) {
        public boolean contains(double px, double py) {
            return px >= x && py >= y && px < x + width && py < y + height;
        }
    }

    public static BrowserLayout fit(int width, int height) { return fit(width, height, 0); }

    public static BrowserLayout fit(int width, int height, int inset) {
        int available = Math.max(1, width - inset - 16);
        int h = Math.max(1, height - 16);
        // Example: width 800 with inset 0 gives total 784 and left 8, so the recipe pane is 300
        // wide at x 8 and the catalogue is 476 wide at x 316, giving 23 columns.
        boolean wide = width - inset >= 560;
        int total = Math.min(940, available);
        int left = inset + (width - inset - total) / 2;
        int recipeWidth = wide ? 300 : Math.min(420, total);
        Box recipe = new Box(wide ? left : inset + (width - inset - recipeWidth) / 2, 8,
                recipeWidth, h);
        Box catalog = wide ? new Box(left + 308, 8, total - 308, h) : recipe;
        return new BrowserLayout(recipe, catalog, wide,
                Math.max(1, (catalog.width - 16) / 20), Math.max(1, (h - 104) / 20));
    }

    public Box catalogCell(int cell) {
        return new Box(catalog.x + 8 + (cell % columns) * 20, catalog.y + 76 + (cell / columns) * 20, 18, 18);
    }

    public int capacity() { return columns * rows; }
}
