package com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils;

/**
 * One gallery folder: its path, its name, the path of its first picture or video and how many
 * files it holds.
 */
public class ImgFolderBean {
    private String dir;
    private String name;
    private String fistImgPath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFistImgPath(String fistImgPath) {
        this.fistImgPath = fistImgPath;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
