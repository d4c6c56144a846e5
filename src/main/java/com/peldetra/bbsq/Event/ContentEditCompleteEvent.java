/*
 * Carries one Cell, fixed at construction and exposed both as a public final field and through a
 * getter.
 */
package com.peldetra.bbsq.Event;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;

public class ContentEditCompleteEvent {
    public final Cell cell;

    public ContentEditCompleteEvent(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }
}
