package com.zenvator.gifmaker.free.videotogif.gif.editor;

/**
 * One gif file of the gif folder, as listed by MyGifActivity: its file name and absolute path.
 */
public class GifModel {
    public String GifName;
    public String GifPath;

    /**
     * Both values are stored as given, with no check for null or existence.
     */
    public GifModel(String GifName, String GifPath) {
        this.GifName = GifName;
        this.GifPath = GifPath;
    }
}
