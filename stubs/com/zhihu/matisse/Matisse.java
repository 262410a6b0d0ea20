// Stands in for Matisse's Matisse: from(activity) starts a pick; obtainPathResult reads the chosen files' paths from the result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import com.blankj.utilcode.util.UriUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) { this.activity = activity; }

    public static Matisse from(Activity activity) { return new Matisse(activity); }

    public SelectionCreator choose(Set<MimeType> mimeTypes) { return new SelectionCreator(activity, mimeTypes); }

    /** The paths of the files the device's picker returned (one data Uri, or several as ClipData). */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip == null) addPath(paths, data.getData());
        else for (int i = 0; i < clip.getItemCount(); i++) addPath(paths, clip.getItemAt(i).getUri());
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri) {
        File file = uri == null ? null : UriUtils.uri2File(uri);
        // Picked items that give no file path are left out of the list.
        if (file != null) paths.add(file.getPath());
    }
}
