/*
 * Carries a work id, a Block list, a URL and a price as final public fields with getters.
 */
package com.peldetra.bbsq.Event;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;

import java.util.List;

public class StoreWorkContentEvent {
    public final String workId;
    public final String url;
    public final String price;
    public final List<Block> blockList;

    /**
     * Argument order is workId, blockList, url, price; the list is stored by reference, so later
     * edits to it show through.
     */
    public StoreWorkContentEvent(String workId, List<Block> blockList, String url, String price) {
        this.workId = workId;
        this.blockList = blockList;
        this.url = url;
        this.price = price;
    }

    public String getWorkId() {
        return workId;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public List<Block> getBlockList() {
        return blockList;
    }
}
