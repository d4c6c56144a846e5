package com.peldetra.bbsq.Data.Entity.Works;

/**
 * Span of a shot on the grid, in rows and columns.
 */
public class Size {
    int rowSpan;
    int colSpan;

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
