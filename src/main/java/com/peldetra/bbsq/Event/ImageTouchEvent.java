/*
 * Bundles a Cell, an int hash code and an end flag, all fixed at construction, plus a width and
 * height that callers fill in afterwards through setters.
 */
package com.peldetra.bbsq.Event;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;

public class ImageTouchEvent {

    private Cell cell;
    private int hashCode;
    private int w;
    private int h;
    private boolean end;

    public ImageTouchEvent(Cell cell, int hashCode) {
        this.cell = cell;
        this.hashCode = hashCode;
    }

    /**
     * Only this constructor sets end; the two-argument one leaves it false.
     */
    public ImageTouchEvent(Cell cell, int hashCode, boolean end) {
        this.cell = cell;
        this.hashCode = hashCode;
        this.end = end;
    }

    /**
     * Zero until setW is called, because neither constructor sets it.
     */
    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public Cell getCell() {
        return cell;
    }

    public int getHashCode() {
        return hashCode;
    }

    public boolean isEnd() {
        return end;
    }
}
