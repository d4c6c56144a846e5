/*
 * Holds one grid tile. It stores the tile's size in rows and columns, an ordering index, a random
 * string id, its content and position values, and it can be written to and read from an Android
 * Parcel. The constructors that take spans, and resetShape, clamp the shape. The no-argument
 * constructor and the plain setters do not clamp. All fields are public, so callers can read and
 * write them without the getters.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Block implements Parcelable {
    /**
     * Width in grid columns; init and resetShape keep it between 2 and 6, the same width as
     * GridCalculate's six-column grid, but setColspan stores any value as given.
     */
    public int colspan;
    public int rowspan;
    public int index;
    public String id;
    public BlockContent blockContent;
    public boolean isOnScale;
    public boolean isFillMode;
    public int positionX, positionY;

    public int getColspan() {
        return colspan;
    }

    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    public int getRowspan() {
        return rowspan;
    }

    public void setRowspan(int rowspan) {
        this.rowspan = rowspan;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BlockContent getBlockContent() {
        return blockContent;
    }

    public void setBlockContent(BlockContent blockContent) {
        this.blockContent = blockContent;
    }

    /**
     * Leaves id null and both spans 0, with no clamping applied.
     */
    public Block() {
    }

    public Block(int rowspan, int colspan) {
        init(rowspan, colspan);
    }

    public Block(int rowspan, int colspan, int index, BlockContent blockContent) {
        init(rowspan, colspan);
        this.index = index;
        this.blockContent = blockContent;
    }

    /**
     * Gives the block a fresh random UUID string and clamps the shape: a rowspan below 1 becomes 1
     * and colspan is forced into 2..6, so Block(0, 9) ends with rowspan 1 and colspan 6.
     */
    private void init(int rowspan, int colspan) {
        this.id = UUID.randomUUID().toString();
        this.isOnScale = false;
        this.rowspan = rowspan;
        this.colspan = colspan;
        if (this.rowspan < 1) {
            this.rowspan = 1;
        }
        this.colspan = colspan;
        if (this.colspan < 2) {
            this.colspan = 2;
        }
        if (this.colspan > 6) {
            this.colspan = 6;
        }
    }

    /**
     * Takes colspan first, the reverse of the constructors' order, and applies the same clamping
     * as init while keeping the existing id and flags.
     */
    public void resetShape(int colspan, int rowspan) {
        this.rowspan = rowspan;
        this.colspan = colspan;
        if (this.rowspan < 1) {
            this.rowspan = 1;
        }
        this.colspan = colspan;
        if (this.colspan < 2) {
            this.colspan = 2;
        }
        if (this.colspan > 6) {
            this.colspan = 6;
        }
    }

    public boolean isOnScale() {
        return isOnScale;
    }

    public void setIsOnScale(boolean isOnScale) {
        this.isOnScale = isOnScale;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFillMode() {
        return isFillMode;
    }

    public void setIsFillMode(boolean isFillMode) {
        this.isFillMode = isFillMode;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would misread every later field.
     */
    protected Block(Parcel in) {
        id = in.readString();
        colspan = in.readInt();
        rowspan = in.readInt();
        index = in.readInt();
        blockContent = in.readParcelable(BlockContent.class.getClassLoader());
        isOnScale = in.readByte() != 0;
        isFillMode = in.readByte() != 0;
        positionX = in.readInt();
        positionY = in.readInt();
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(colspan);
        dest.writeInt(rowspan);
        dest.writeInt(index);
        // The content is nested as its own Parcelable, which is why the read side passes
        // BlockContent's class loader.
        dest.writeParcelable(blockContent, flags);
        dest.writeByte((byte) (isOnScale ? 1 : 0));
        dest.writeByte((byte) (isFillMode ? 1 : 0));
        dest.writeInt(positionX);
        dest.writeInt(positionY);
    }
}
