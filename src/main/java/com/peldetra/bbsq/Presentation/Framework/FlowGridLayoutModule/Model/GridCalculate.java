/*
 * Places a list of blocks one after another into a six-column grid, trying positions in row-major
 * order. setBlocks supplies the input; doGridCalcuate then resets the occupancy matrix and seeds
 * one free place covering row 0. For each block in turn it takes the first free place wide enough,
 * records a Cell, paints the block's area into the matrix and rebuilds the free-place list. The
 * matrix and the free-place list are state that every step reads and updates, so blocks are placed
 * strictly in list order.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridCalculate {
    /**
     * Empty matrix cells hold the INITIAL_CONTENT reference itself; occupied cells hold the
     * block's 1-based placement number as a string.
     */
    static final String INITIAL_CONTENT = "0", FILL_CONTENT = "1";
    /**
     * Grid width, and the row count past which reCalcMatrix stops adding rows.
     */
    static final int MAX_COL_COUNT = 6, MAX_ROW_COUNT = 1000;

    /**
     * Occupancy matrix with one String[MAX_COL_COUNT] per row, addressed as
     * disMatrix.get(row)[col].
     */
    List<String[]> disMatrix;
    List<Cell> cells;
    /**
     * Horizontal runs of empty cells that can take the next block, re-sorted by calcCellLoc after
     * each placement.
     */
    List<FreePlace> freePlaces;
    List<Block> blocks;


    public GridCalculate() {
        init();
    }

    void init() {
        disMatrix = new ArrayList<>();
        cells = new ArrayList<>();
        freePlaces = new ArrayList<>();
        blocks = new ArrayList<>();
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }

    void initFreePlace() {
        if (freePlaces != null) {
            appendFreePlace(0);
        }
    }

    void appendFreePlace(int rowStart) {
        freePlaces.add(createFreePlace(rowStart));
    }

    FreePlace createFreePlace(int rowStart) {
        FreePlace freePlace = new FreePlace(rowStart, 0, MAX_COL_COUNT);
        return freePlace;
    }

    /**
     * Clears only the matrix, not cells or freePlaces, so results accumulate unless the instance
     * is fresh or init() was called.
     */
    public List<Cell> doGridCalcuate() {
        //init
        disMatrix.clear();
        appendNewLines(1);

        initFreePlace();
        doLocate();
        return cells;
    }

    void doLocate() {
        int k = 0;
        for (Block block : blocks) {
            //locate block
            Cell cell = locateBlock(block);
            cells.add(cell);
            //markFrame
            k++;
            // k numbers blocks from 1, so each placed block's area carries its own marker, never
            // the empty one.
            markFrame(cell, String.valueOf(k));
            //update freeplaces
            reCalcFreePlaces(cell);
        }
    }

    /**
     * Takes the first fitting run in sorted order, which is the topmost and then leftmost. For
     * example, a 4-wide block skips (0,4,2) and lands at (1,0) when that run is 6 wide. If no run
     * fits, the location stays null.
     */
    Cell locateBlock(Block block) {
        GridLoc gridLoc = null;
        if (freePlaces != null && freePlaces.size() > 0) {
            for (FreePlace free : freePlaces) {
                if (block.getColspan() <= free.getColSpan()) {
                    gridLoc = new GridLoc(free.gridLoc.rowStart, free.gridLoc.colStart);
                    break;
                }
            }
        }
        Cell cell = new Cell(gridLoc, block);
        return cell;
    }

    void reCalcFreePlaces(Cell cell) {

        List<FreePlace> additionFreePlaces = new ArrayList<>();
        List<FreePlace> deletionFreePlaces = new ArrayList<>();
        for (int i = 0; i < freePlaces.size(); i++) {
            FreePlace free = freePlaces.get(i);

            int freeRow = free.gridLoc.rowStart;
            int cellRowStart = cell.location.rowStart;
            int cellRowEnd = cell.location.rowStart + cell.block.rowspan - 1;
            // Case one: the run is on the cell's top row and contains the cell's left column; only
            // the part right of the cell is kept, so run (0,0,6) with a 2-wide cell at (0,0)
            // becomes (0,2,4), and a width of 0 deletes it.
            if (freeRow == cellRowStart && cell.location.colStart >= free.gridLoc.colStart
                    && cell.location.colStart < free.gridLoc.colStart + free.colSpan) {
                //是同一行的
                int freeColEnd = free.gridLoc.colStart + free.colSpan - 1;
                free.gridLoc.colStart = cell.location.colStart + cell.block.colspan;
                free.colSpan = freeColEnd - free.gridLoc.colStart + 1;
                if (free.colSpan == 0) {
                    deletionFreePlaces.add(free);
                }
            } else if (freeRow > cellRowStart && freeRow <= cellRowEnd
                    && free.gridLoc.colStart < cell.location.colStart + cell.block.colspan
                    && free.gridLoc.colStart + free.colSpan > cell.location.colStart) {
                //不是同一行的但是从那上面穿过的
                int freeEnd = free.gridLoc.colStart + free.colSpan - 1;
                // Case two: the run lies on a lower row the cell spans and overlaps its columns.
                // The part left of the cell is kept, or the run is dropped when the cell starts at
                // column 0, and any part right of the cell becomes a new run.
                int cellLeft = cell.location.colStart - 1;
                int cellRight = cell.location.colStart + cell.block.colspan;
                if (cellLeft < 0) {
                    deletionFreePlaces.add(free);
                } else {
                    free.colSpan = cellLeft - free.gridLoc.colStart + 1;
                }

                if (cellRight <= freeEnd) {
                    additionFreePlaces.add(new FreePlace(free.gridLoc.rowStart, cellRight, freeEnd - cellRight + 1));
                }
            }
        }

        // Removals and additions are deferred to here so the list is not changed while the loop
        // above indexes it.
        for (FreePlace freePlace : deletionFreePlaces) {
            freePlaces.remove(freePlace);
        }


        for (FreePlace freePlace : additionFreePlaces) {
            freePlaces.add(freePlace);
        }
        // The run under the cell is added only if an identical run is not already present;
        // genNewFreePlace is called again for the insert and gives the same result, since the
        // matrix did not change in between.
        boolean isNewFreePlaceRepeat = false;
        FreePlace newPlace = genNewFreePlace(cell);
        for (int i = 0; i < freePlaces.size(); i++) {
            FreePlace freePlace = freePlaces.get(i);
            if (newPlace.gridLoc.colStart == freePlace.gridLoc.colStart
                    && newPlace.gridLoc.rowStart == freePlace.gridLoc.rowStart
                    && newPlace.colSpan == freePlace.colSpan) {
                isNewFreePlaceRepeat = true;
            }
        }

        if (!isNewFreePlaceRepeat) {
            freePlaces.add(genNewFreePlace(cell));
        }

        // Drops every run at or before the placed cell's position, so later blocks are only placed
        // after it; the loop runs backwards so that removals do not shift the indices still to be
        // visited.
        for (int i = freePlaces.size() - 1; i >= 0; i--) {
            FreePlace free = freePlaces.get(i);
            if (calcCellLoc(free.gridLoc) <= calcCellLoc(cell.location)) {
                freePlaces.remove(free);
            }
        }


        // Sorting by row*10+col is what makes locateBlock's first fit the topmost, then leftmost,
        // run.
        Collections.sort(freePlaces, new Comparator<FreePlace>() {
            @Override
            public int compare(FreePlace o1, FreePlace o2) {
                return calcCellLoc(o1.gridLoc) - calcCellLoc(o2.gridLoc);
            }
        });


    }

    /**
     * Finds the empty run on the row just below the cell that covers the cell's columns. It grows
     * the matrix to include that row, then walks left from the cell's first column and right from
     * its last while the cells are empty. Example: a cell at (0,2), 2 wide and 1 tall, above an
     * empty row 1 gives (1,0,6).
     */
    FreePlace genNewFreePlace(Cell cell) {

        GridLoc gridLoc = cell.location;
        int colLeftMost = gridLoc.colStart;
        int colrightMost = gridLoc.colStart + cell.block.colspan - 1;
        //recalc matrix
        int rowFree = gridLoc.rowStart + cell.block.rowspan;
        reCalcMatrix(rowFree);

        // == compares references; this works because empty cells hold the INITIAL_CONTENT constant
        // itself.
        while (colLeftMost >= 0 && disMatrix.get(rowFree)[colLeftMost] == INITIAL_CONTENT) {
            colLeftMost--;
        }
        colLeftMost++;

        while (colrightMost < MAX_COL_COUNT && disMatrix.get(rowFree)[colrightMost] == INITIAL_CONTENT) {
            colrightMost++;
        }
        colrightMost--;

        FreePlace freePlace = new FreePlace(rowFree, colLeftMost, colrightMost - colLeftMost + 1);
        return freePlace;
    }

    /**
     * Orders positions row-major as row*10+col, so (2,3) gives 23; the factor 10 keeps rows apart
     * because column indices stay below 6.
     */
    static int calcCellLoc(int rowStart, int colStart) {
        return rowStart * 10 + colStart;
    }

    static int calcCellLoc(GridLoc gridLoc) {
        return gridLoc.rowStart * 10 + gridLoc.colStart;
    }


    void appendNewLine(List<String[]> disMatrix) {
        disMatrix.add(new String[MAX_COL_COUNT]);
        for (int i = 0; i < MAX_COL_COUNT; i++) {
            markCell(disMatrix.size() - 1, i, INITIAL_CONTENT);
        }
    }

    void appendNewLines(int count) {
        for (int i = 0; i < count; i++) {
            appendNewLine(disMatrix);
        }
    }

    //start from 0
    void markCell(int x, int y, String content) {
        // x is the row index and y the column index.
        disMatrix.get(x)[y] = content;
    }

    //make sure row rowEnd is within the matrix (below MAX_ROW_COUNT)
    //start from 0
    void reCalcMatrix(int rowEnd) {
        // Appends just enough empty rows for index rowEnd to exist, so a size of 3 with rowEnd 5
        // appends 3 rows; nothing is added when rowEnd reaches MAX_ROW_COUNT.
        if (rowEnd + 1 > disMatrix.size() && rowEnd < MAX_ROW_COUNT) {
            appendNewLines(rowEnd + 1 - disMatrix.size());
        }
    }

    /**
     * Fills rows rowStart to rowStart+rowspan-1 across the block's columns with the marker; the
     * matrix is grown to rowEnd, one row past the block, so the row below already exists for
     * genNewFreePlace.
     */
    void markFrame(Cell cell, String contentStr) {
        GridLoc gridLoc = cell.location;
        Block block = cell.block;
        int rowEnd = gridLoc.rowStart + block.rowspan;
        int colEnd = gridLoc.colStart + block.colspan;
        reCalcMatrix(rowEnd);

        for (int i = gridLoc.rowStart; i < rowEnd; i++) {
            for (int j = gridLoc.colStart; j < colEnd; j++) {
                markCell(i, j, String.valueOf(contentStr));
            }
        }

    }

    //A free place assumes that there is an enough width.
    class FreePlace {
        /**
         * reCalcFreePlaces moves this colStart in place when a cell takes the left part of the
         * run.
         */
        GridLoc gridLoc;
        /**
         * Number of empty columns starting at gridLoc.colStart.
         */
        private int colSpan;

        FreePlace(GridLoc gridLoc, int colSpan) {
            this.gridLoc = gridLoc;
            this.colSpan = colSpan;
        }

        FreePlace(int rowStart, int colStart, int colSpan) {
            this.gridLoc = new GridLoc(rowStart, colStart);
            this.colSpan = colSpan;
        }

        public int getColSpan() {
            return colSpan;
        }

    }


}
