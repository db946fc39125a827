/*
 * Plain mutable holder filled by the loaders and read by the list adapter, which treats a null
 * path as a folder row and isHeader as a header row that shows only headerText.
 */
package com.zenlavex.hdvideoplayer.model;

import java.util.Date;

/**
 * One row of the lists: a video, a folder (bucket) or, in the time view, a header row.
 */
public class MediaItem {
    public String name;
    public String path;
    public Date dateModified;
    public long size;
    public String resolution;
    public String mimeType;
    /** Duration in milliseconds, as the MediaStore gives it. */
    public String duration;
    public String bucketId;
    public String folderName;
    public String folderPath;
    /** Number of videos in a folder row. */
    public int count;
    public boolean hidden;
    public boolean isHeader;
    public String headerText;
    /**
     * Set and cleared by the adapter's selection code; the share, delete and properties actions
     * act on the rows that have it set.
     */
    public boolean selected;
}
