/*
 * Pairs a grid position with the block placed there; the copy constructor shares the same GridLoc
 * and Block objects instead of duplicating them.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

public class Cell implements Cloneable {
    public GridLoc location;
    public Block block;

    public Cell(GridLoc location, Block block) {
        this.location = location;
        this.block = block;
    }

    public Cell(Cell cell) {
        this.location = cell.location;
        this.block = cell.block;
    }
}
