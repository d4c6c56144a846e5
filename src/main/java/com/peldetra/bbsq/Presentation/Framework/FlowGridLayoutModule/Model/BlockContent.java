/*
 * Describes what a grid block shows: a picture, text or video payload with optional brief,
 * opening, title, subtitle and a Vision area. Instances are normally made by calling assemble(),
 * then asPic(), asVideo() or asText() to get a builder that fixes the content type, then setting
 * values and calling build(). RootBuilder.build supplies a default Vision and a false
 * needParsePicArea before calling the private all-fields constructor. The class is also Parcelable
 * and writes its two enums as explicit integer codes. The builders declare Parcelable but carry no
 * state through a parcel.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockContent implements Parcelable {
    /**
     * Main payload string; the picture and video builders set it together with a PathType, while
     * the text builder leaves pathType null.
     */
    public String content;
    public PathType pathType;
    public ContentType contentType;
    public String brief, opening;
    public String title;
    public String subtitle;
    public Vision vision;
    /**
     * No builder sets this, and the private constructor does not take it, so built instances hold
     * null until the setter or the parcel constructor assigns it.
     */
    public VisionContentDescription visionContentDescription;
    /**
     * As produced by the builders, true only when needParsePicArea() found a Vision whose start
     * and end Loc percentages are all different from -1.
     */
    public boolean needParsePicArea;

    /**
     * Entry point of the builder chain, for example assemble().asPic().setContent(c, b, o,
     * PathType.URL_PATH).setVision(v).needParsePicArea().build().
     */
    public static Builder assemble() {
        return new Builder();
    }

    /**
     * Private so that, apart from the no-argument and parcel constructors, instances come from
     * RootBuilder.build; the boxed needParsePicArea is unboxed here, which is why the builder
     * replaces null with false first.
     */
    private BlockContent(String content, String title, String subtitle, String brief, String opening, Vision vision,
            PathType pathType, ContentType contentType, boolean needParsePicArea) {
        this.content = content;
        this.title = title;
        this.subtitle = subtitle;
        this.brief = brief;
        this.opening = opening;
        this.vision = vision;
        this.pathType = pathType;
        this.contentType = contentType;
        this.needParsePicArea = needParsePicArea;
    }

    public Vision getVision() {
        return vision;
    }

    public void setVision(Vision vision) {
        this.vision = vision;
    }

    public VisionContentDescription getVisionContentDescription() {
        return visionContentDescription;
    }

    public void setVisionContentDescription(VisionContentDescription visionContentDescription) {
        this.visionContentDescription = visionContentDescription;
    }

    public String getContent() {
        return content;
    }

    public PathType getPathType() {
        return pathType;
    }


    public ContentType getContentType() {
        return contentType;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpening() {
        return opening;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    /**
     * Creates an instance with every reference field null and needParsePicArea false, to be filled
     * through the setters.
     */
    public BlockContent() {
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Decodes the content type code: 0 is PIC, 1 is TEXT and any other value is VIDEO, so a null
     * type, which is written as 2, reads back as VIDEO.
     */
    protected BlockContent(Parcel in) {
        int tmpContentType = in.readInt();
        if (tmpContentType == 0) {
            this.contentType = ContentType.PIC;
        } else if (tmpContentType == 1) {
            this.contentType = ContentType.TEXT;
        } else {
            this.contentType = ContentType.VIDEO;
        }
        // Codes 0 and 1 map to URL_PATH and LOCAL_PATH; the -1 written for a null path type
        // matches neither branch and leaves pathType null.
        int tmpPathType = in.readInt();
        if (tmpPathType == 0) {
            pathType = PathType.URL_PATH;
        } else if (tmpPathType == 1) {
            pathType = PathType.LOCAL_PATH;
        }

        // Strings and nested parcelables follow the same order as writeToParcel; Vision and
        // VisionContentDescription are read with their own class loaders.
        this.content = in.readString();
        this.brief = in.readString();
        this.opening = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.vision = in.readParcelable(Vision.class.getClassLoader());
        this.visionContentDescription = in.readParcelable(VisionContentDescription.class.getClassLoader());
        this.needParsePicArea = in.readByte() != 0;
    }

    public static final Creator<BlockContent> CREATOR = new Creator<BlockContent>() {
        @Override
        public BlockContent createFromParcel(Parcel in) {
            return new BlockContent(in);
        }

        @Override
        public BlockContent[] newArray(int size) {
            return new BlockContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written to parcels as explicit codes 0 and 1, not by ordinal or name, so adding a constant
     * needs matching branches in both parcel methods.
     */
    public enum PathType {
        URL_PATH, LOCAL_PATH
    }

    /**
     * Written as codes 0, 1 and 2; a new constant without its own branches would be written as 2
     * and read back as VIDEO.
     */
    public enum ContentType {
        PIC, TEXT, VIDEO
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any content type other than PIC or TEXT, including null, is written as 2.
        if (contentType == ContentType.PIC) {
            dest.writeInt(0);
        } else if (contentType == ContentType.TEXT) {
            dest.writeInt(1);
        } else {
            dest.writeInt(2);
        }

        // -1 marks a null path type, which is what the text builder leaves, and reads back as
        // null.
        if (pathType == PathType.URL_PATH) {
            dest.writeInt(0);
        } else if (pathType == PathType.LOCAL_PATH) {
            dest.writeInt(1);
        } else {
            dest.writeInt(-1);
        }

        dest.writeString(content);
        dest.writeString(brief);
        dest.writeString(opening);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(vision, flags);
        dest.writeParcelable(visionContentDescription, flags);
        dest.writeByte((byte) (needParsePicArea ? 1 : 0));
    }

    public boolean isNeedParsePicArea() {
        return needParsePicArea;
    }

    public void setNeedParsePicArea(boolean needParsePicArea) {
        this.needParsePicArea = needParsePicArea;
    }

    /**
     * Type-neutral first step of the chain; asPic, asVideo and asText each return a new typed
     * builder, and calling build() here directly gives null content and path types, the default
     * Vision and needParsePicArea false.
     */
    public static class Builder extends RootBuilder {

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        public Builder() {
        }

        public PicBlockBuilder asPic() {
            return new PicBlockBuilder();
        }

        public VideoBlockBuilder asVideo() {
            return new VideoBlockBuilder();
        }

        public TextBlockBuilder asText() {
            return new TextBlockBuilder();
        }

        @Override
        public BlockContent build() {
            return super.build();
        }

        /**
         * Reads nothing, matching writeToParcel below, which writes nothing; a builder recreated
         * from a parcel starts empty.
         */
        protected Builder(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }


    /**
     * State shared by the typed builders; the fields are package-visible so the subclasses can set
     * them, and build() copies them into a new BlockContent.
     */
    public static abstract class RootBuilder implements Parcelable {
        ContentType contentType;
        PathType pathType;
        String content;
        String brief, opening;
        String title;
        String subtitle;
        Vision vision;
        Boolean needParsePicArea;

        /**
         * Applies defaults first so the constructor never receives a null Vision or a null Boolean
         * flag.
         */
        protected BlockContent build() {
            ensureSaneDefaults();
            return new BlockContent(content, title, subtitle, brief, opening, vision, pathType, contentType, needParsePicArea);
        }


        /**
         * Only the vision and needParsePicArea checks change anything. A missing Vision is
         * replaced by one whose start and end Loc percentages are -1, the value that
         * needParsePicArea() treats as no area. A null needParsePicArea becomes false, so unboxing
         * in the constructor cannot throw.
         */
        private void ensureSaneDefaults() {

            if (contentType == null) {
                this.contentType = null;
            }
            if (pathType == null) {
                this.pathType = null;
            }
            if (content == null) {
                this.content = null;
            }


            if (vision == null) {
                this.vision = new Vision();
                Loc loc1 = new Loc();
                loc1.setXPct(-1);
                loc1.setYPct(-1);
                Loc loc2 = new Loc();
                loc2.setXPct(-1);
                loc2.setYPct(-1);
                this.vision.setStartLoc(loc1);
                this.vision.setEndLoc(loc2);
            }

            if (brief == null) {
                this.brief = null;
            }
            if (opening == null) {
                this.opening = null;
            }
            if (title == null) {
                this.title = null;
            }
            if (subtitle == null) {
                this.subtitle = null;
            }
            if (needParsePicArea == null) {
                this.needParsePicArea = false;
            }
        }

    }


    /**
     * Builder whose content type is set to PIC by its private constructor, which Builder.asPic()
     * calls.
     */
    public static class PicBlockBuilder extends RootBuilder {

        public static final Creator<PicBlockBuilder> CREATOR = new Creator<PicBlockBuilder>() {
            @Override
            public PicBlockBuilder createFromParcel(Parcel in) {
                return new PicBlockBuilder(in);
            }

            @Override
            public PicBlockBuilder[] newArray(int size) {
                return new PicBlockBuilder[size];
            }
        };

        private PicBlockBuilder() {
            this.contentType = ContentType.PIC;
        }

        /**
         * Sets the payload, its brief and opening, and how the payload is located in one call; a
         * later call overwrites all four values, nulls included.
         */
        public PicBlockBuilder setContent(String content, String brief, String opening, PathType pathType) {
            this.pathType = pathType;
            this.content = content;
            this.brief = brief;
            this.opening = opening;
            return this;
        }

        public PicBlockBuilder setVision(Vision vision) {
            this.vision = vision;
            return this;
        }

        /**
         * Reads the vision set so far, so it must come after setVision; if it is called before,
         * the flag is false. Example: start (10, 20) and end (60, 80) give true, while any
         * coordinate equal to -1 gives false.
         */
        public PicBlockBuilder needParsePicArea() {

            if (vision == null) {
                this.needParsePicArea = false;
            } else if (vision.getStartLoc().getXPct() == -1 || vision.getStartLoc().getYPct() == -1 || vision.getEndLoc().getXPct() == -1 || vision.getEndLoc().getYPct() == -1) {
                this.needParsePicArea = false;
            } else {
                this.needParsePicArea = true;
            }
            return this;
        }

        public PicBlockBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PicBlockBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Widens the protected RootBuilder.build to public so callers can finish the chain.
         */
        @Override
        public BlockContent build() {
            return super.build();
        }

        protected PicBlockBuilder(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Same chain as PicBlockBuilder, but the content type is VIDEO, and its needParsePicArea()
     * applies the identical -1 test.
     */
    public static class VideoBlockBuilder extends RootBuilder {

        public static final Creator<VideoBlockBuilder> CREATOR = new Creator<VideoBlockBuilder>() {
            @Override
            public VideoBlockBuilder createFromParcel(Parcel in) {
                return new VideoBlockBuilder(in);
            }

            @Override
            public VideoBlockBuilder[] newArray(int size) {
                return new VideoBlockBuilder[size];
            }
        };

        private VideoBlockBuilder() {
            this.contentType = ContentType.VIDEO;
        }

        public VideoBlockBuilder setContent(String content, String brief, String opening, PathType pathType) {
            this.pathType = pathType;
            this.content = content;
            this.brief = brief;
            this.opening = opening;
            return this;
        }

        public VideoBlockBuilder setVision(Vision vision) {
            this.vision = vision;
            return this;
        }

        /**
         * Order matters here as in the picture builder: only a Vision set earlier through
         * setVision is examined.
         */
        public VideoBlockBuilder needParsePicArea() {

            if (vision == null) {
                this.needParsePicArea = false;
            } else if (vision.getStartLoc().getXPct() == -1 || vision.getStartLoc().getYPct() == -1 || vision.getEndLoc().getXPct() == -1 || vision.getEndLoc().getYPct() == -1) {
                this.needParsePicArea = false;
            } else {
                this.needParsePicArea = true;
            }
            return this;
        }

        public VideoBlockBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VideoBlockBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        @Override
        public BlockContent build() {
            return super.build();
        }

        protected VideoBlockBuilder(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Sets the content type to TEXT and offers no vision, title or subtitle setters, so built text
     * content gets the default Vision, a null pathType, and a null title and subtitle.
     */
    public static class TextBlockBuilder extends RootBuilder {

        public static final Creator<TextBlockBuilder> CREATOR = new Creator<TextBlockBuilder>() {
            @Override
            public TextBlockBuilder createFromParcel(Parcel in) {
                return new TextBlockBuilder(in);
            }

            @Override
            public TextBlockBuilder[] newArray(int size) {
                return new TextBlockBuilder[size];
            }
        };


        private TextBlockBuilder() {
            this.contentType = ContentType.TEXT;
        }

        /**
         * Sets no path type, so pathType stays null and is written to parcels as -1.
         */
        public TextBlockBuilder setContent(String content, String brief, String opening) {
            this.content = content;
            this.brief = brief;
            this.opening = opening;
            return this;
        }


        @Override
        public BlockContent build() {
            return super.build();
        }

        protected TextBlockBuilder(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
