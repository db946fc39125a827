/*
 * Reads video rows from the device MediaStore and turns them into MediaItem objects, either one
 * per video or one per folder bucket. refreshListener chooses between the two by the view type
 * stored in AppController: the folder view gets loadBuckets and any other view gets
 * loadVideosInBucket. Both lists leave out buckets whose ids AppController reports as hidden,
 * except that loadBuckets keeps them, flagged hidden, when includeAll is set. loadBuckets also
 * runs one count query per listed bucket through countVideosInBucket.
 */
package com.zenlavex.hdvideoplayer.videos;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class VideoLoader {
    private final Context context;
    /**
     * Reset at the start of each loadVideosInBucket call and closed near its end, so it must not
     * be read afterwards.
     */
    private Cursor cursor;
    /**
     * Size of the last list returned by loadVideosInBucket, updated only when its query produced a
     * cursor.
     */
    int videoCount = 0;
    public VideoRefreshListener refreshListener = new VideoRefreshListener() {
        @Override
        public ArrayList<MediaItem> refresh(String bucketId, boolean includeAll) {
            Log.d("LoadFiles", "onRefresh: ");
            return (AppController.getViewType()
                    .equalsIgnoreCase("folder_viewtype"))
                    ? loadBuckets(includeAll)
                    : loadVideosInBucket(bucketId);
        }
    };

    public VideoLoader(Context context) {
        this.context = context;
    }

    /**
     * A null bucketId skips the query and returns an empty list; an empty string lists every
     * external video; any other value lists just that bucket. Rows come newest first by
     * modification time, and a query exception also yields an empty list.
     */
    public final ArrayList<MediaItem> loadVideosInBucket(String bucketId) {
        String filePath;
        String titleName;
        ArrayList<MediaItem> videosInBucket = new ArrayList<>();
        cursor = null;
        if (bucketId != null) {
            try {
                if (bucketId.equalsIgnoreCase("")) {
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            "LOWER(date_modified) DESC"
                    );
                } else {
                    String[] paramsForQuery = {bucketId};
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            "bucket_id = ?",
                            paramsForQuery,
                            "LOWER(date_modified) DESC"
                    );
                }
            } catch (Exception e) {
            }
        }
        ArrayList<String> filteredFolderUris = AppController.getHiddenBucketIds();
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // and nothing here catches it. The two bucket columns below use getColumnIndex
                    // instead.
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    titleName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    // MediaStore gives date_modified in seconds, so it is scaled to milliseconds
                    // for Date; for example, 1,000 s becomes 1,000,000 ms.
                    long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000L;
                    // Width and height are joined as text, so a 1920 by 1080 video gives "1920 *
                    // 1080".
                    String resolution = cursor.getString(cursor.getColumnIndexOrThrow("width")) + " * " +
                            cursor.getString(cursor.getColumnIndexOrThrow("height"));
                    String ext = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    String videoDuration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                    String videoBucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    // String.valueOf turns a null bucket id into "null", so such rows are kept
                    // unless that text is in the hidden list.
                    if (filePath != null && !filteredFolderUris.contains(String.valueOf(videoBucketId))) {
                        Log.d("LoadFiles", "Video Name : " + titleName + " size : " +
                                fileSize + " modifiedDate : " + modifiedDate + " Resolution : " + resolution + " Ext : " +
                                ext + " BucketID : " + videoBucketId + " BucketName : " + bucketName);

                        String folderPath = null;
                        try {
                            // The title is replaced by the file name from the path. A path with no
                            // parent makes new File(null) throw, which leaves folderPath null, and
                            // it then becomes the empty string below.
                            File fileParams = new File(String.valueOf(filePath));
                            titleName = fileParams.getName();
                            folderPath = new File(fileParams.getParent()).getPath();
                        } catch (Exception e) {
                        }
                        MediaItem mediaItem = new MediaItem();
                        if (titleName == null) {
                            titleName = "";
                        }
                        mediaItem.name = titleName;
                        mediaItem.path = filePath;
                        mediaItem.dateModified = new Date(modifiedDate);
                        mediaItem.size = fileSize;
                        mediaItem.resolution = resolution;
                        mediaItem.mimeType = ext;
                        mediaItem.duration = videoDuration;
                        mediaItem.bucketId = videoBucketId;
                        mediaItem.folderName = bucketName;
                        if (folderPath == null) {
                            folderPath = "";
                        }
                        mediaItem.folderPath = folderPath;
                        videosInBucket.add(mediaItem);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // videoCount is left unchanged when no cursor was obtained, such as for a null bucketId.
        if (cursor != null) {
            videoCount = videosInBucket.size();
            Log.d("LoadFiles", "Video Count : " + videoCount);
        }
        return videosInBucket;
    }

    /**
     * Returns one MediaItem per bucket with its name, date taken, parent folder of the row's file
     * and video count. Buckets with a null or empty display name are skipped.
     */
    public final ArrayList<MediaItem> loadBuckets(boolean includeAll) {
        // The selection closes the WHERE clause early to append a GROUP BY, so each bucket is listed once
        Cursor bucketCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"DISTINCT bucket_id", "bucket_display_name", "datetaken", "_data"}, "1) GROUP BY 1,(1", null, "MAX(datetaken) DESC");
        ArrayList<MediaItem> al = new ArrayList<>();
        if (bucketCursor != null && bucketCursor.getCount() > 0) {
            Log.v("ListingImages", " query count=" + bucketCursor.getCount());

            ArrayList<String> bucketsToHide = AppController.getHiddenBucketIds();
            if (bucketCursor.moveToFirst()) {
                int bucketName = bucketCursor.getColumnIndex("bucket_display_name");
                int dateTaken = bucketCursor.getColumnIndex("datetaken");
                int data = bucketCursor.getColumnIndex("_data");
                int bucketID = bucketCursor.getColumnIndex("bucket_id");

                do {
                    boolean hidden = true;
                    String bucket = bucketCursor.getString(bucketName);
                    // datetaken is already in milliseconds, so unlike date_modified it is passed
                    // to Date unscaled.
                    long date = bucketCursor.getLong(dateTaken);
                    String data1 = bucketCursor.getString(data);
                    // The id is read as an int and turned back into text so that it matches the
                    // string ids in the hidden list.
                    int bucketId = bucketCursor.getInt(bucketID);

                    if (bucketsToHide.contains(String.valueOf(bucketId))) {
                        if (!includeAll) {
                            // In a do-while loop, continue jumps to the moveToNext condition, so
                            // the cursor still advances past a skipped hidden bucket.
                            continue;
                        }
                    } else {
                        hidden = false;
                    }
                    if (bucket != null && bucket.length() > 0) {
                        MediaItem mi = new MediaItem();
                        mi.bucketId = String.valueOf(bucketId);
                        mi.folderName = bucket;
                        mi.dateModified = new Date(date);
                        String folderPath = null;
                        try {
                            File file = new File(String.valueOf(data1));
                            folderPath = new File(file.getParent()).getPath();
                        } catch (Exception e) {
                        }

                        if (folderPath == null) {
                            folderPath = "";
                        }
                        mi.folderPath = folderPath;
                        // Runs a separate query for this bucket, so listing n buckets costs n + 1
                        // queries.
                        mi.count = countVideosInBucket(String.valueOf(bucketId));
                        mi.hidden = hidden;
                        al.add(mi);
                        Log.v("ListingImages", " bucket=" + data1 + "  date_taken=" + date + "  _data=" +
                                data1 + " bucket_id=" + bucketId);
                    }
                } while (bucketCursor.moveToNext());
            }
        }
        if (bucketCursor != null) {
            bucketCursor.close();
        }
        return al;
    }

    /**
     * Returns the number of videos in the bucket. If the query returns null or throws, the
     * exception is caught and 0 is returned.
     */
    private int countVideosInBucket(String bucketId) {
        try {
            String select = "bucket_id = ?";
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    select,
                    new String[]{bucketId},
                    "datetaken DESC");
            int videoCount = cursor.getCount();
            cursor.close();
            if (videoCount > 0) {
                return videoCount;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * refresh receives the bucket to list and whether hidden buckets should be included; which
     * argument is used depends on the current view type.
     */
    public interface VideoRefreshListener {
        ArrayList<MediaItem> refresh(String bucketId, boolean includeAll);
    }

}
