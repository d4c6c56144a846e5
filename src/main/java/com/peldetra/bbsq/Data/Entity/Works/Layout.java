/*
 * Holds one int, cols, which reads 0 until setCols is called.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class Layout {
    int cols;

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }
}
