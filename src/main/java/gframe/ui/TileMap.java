/*
 * Draws a grid of tile IDs stored row-major in one int array, handing each ID and its pixel
 * position to the MapChip, which also gives the tile size. drawToFit turns a scroll offset and
 * viewport size into a column and row window for the ranged draw, which skips cells outside the
 * map.
 */
package gframe.ui;

import gframe.state.Drawable;

import java.awt.Graphics2D;

public final class TileMap implements Drawable {
    private int maxCol;
    private int maxRow;
    private int[] data;
    private MapChip mapChip;

    public TileMap(int maxCol, int[] data, MapChip mapChip) {
        this.maxCol = maxCol;
        // Integer division, so 12 tiles with maxCol 4 give 3 rows.
        this.maxRow = data.length / maxCol;
        this.data = data;
        this.mapChip = mapChip;
    }

    public int getWidth() {
        return maxCol * mapChip.getDisplayWidth();
    }

    public int getHeight() {
        return maxRow * mapChip.getDisplayHeight();
    }

    public int getMaxCol() {
        return maxCol;
    }

    public int getMaxRow() {
        return maxRow;
    }

    @Override
    public void draw(Graphics2D g) {
        draw(g, 0, 0);
    }

    public void draw(Graphics2D g, int x, int y) {
        int CHIP_WIDTH = mapChip.getDisplayWidth();
        int CHIP_HEIGHT = mapChip.getDisplayHeight();

        for (int i = 0; i < data.length; i++) {
            // Index 5 with maxCol 4 lands at column 1, row 1.
            int col = i % maxCol;
            int row = i / maxCol;
            mapChip.draw(g, x + col * CHIP_WIDTH, y + row * CHIP_HEIGHT, data[i]);
        }
    }

    public void draw(Graphics2D g,
                     int x, int y,
                     int startCol, int startRow,
                     int endCol, int endRow) {
        int CHIP_WIDTH = mapChip.getDisplayWidth();
        int CHIP_HEIGHT = mapChip.getDisplayHeight();

        // endCol and endRow are exclusive, so columns 2 to 5 give 3 columns.
        int DISP_COL = endCol - startCol;
        int DISP_ROW = endRow - startRow;
        int DISP_LENGTH = DISP_COL * DISP_ROW;

        for (int i = 0; i < DISP_LENGTH; i++) {
            int col = i % DISP_COL + startCol;
            int row = i / DISP_COL + startRow;
            if (col >= 0 && maxCol > col && row >= 0 && maxRow > row) {
                int index = row * maxCol + col;
                // Positions stay relative to the map origin x, y, not to the window start, so the
                // window only limits which tiles are drawn.
                mapChip.draw(g, x + col * CHIP_WIDTH, y + row * CHIP_HEIGHT, data[index]);
            }
        }
    }

    public void drawToFit(Graphics2D g, int x, int y, int width, int height) {
        int CHIP_WIDTH = mapChip.getDisplayWidth();
        int CHIP_HEIGHT = mapChip.getDisplayHeight();

        int startCol = -x / CHIP_WIDTH;
        // Rounds up so a partly visible last column is drawn; with 32-pixel chips, x -40 and width
        // 100, startCol is 1 and endCol is 5, so columns 1 to 4 cover pixels -8 to 120.
        int endCol = (width - x + CHIP_WIDTH - 1) / CHIP_WIDTH;
        int startRow = -y / CHIP_HEIGHT;
        int endRow = (height - y + CHIP_HEIGHT - 1) / CHIP_HEIGHT;

        draw(g, x, y, startCol, startRow, endCol, endRow);
    }

    public int getTileId(int col, int row) {
        return data[row * maxCol + col];
    }
}
