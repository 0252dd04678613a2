// Stand-in for the image selector library's ImageSelectorActivity: lists the pictures on the device's storage
// and returns the tapped one's path in the extra "outputList".
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    public static final String REQUEST_OUTPUT = "outputList";

    public static void start(Activity activity, int maxSelectNum, int mode, boolean enablePreview,
                             boolean enableCamera, boolean enableCrop, int requestCode) {
        // Every option but requestCode is ignored, while the library honours the count, mode,
        // preview, camera and crop settings.
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lists only .png, .jpg and .jpeg files lying directly in the Pictures folder and the
        // storage root, not their subfolders. The Pictures files come first, and each part is
        // sorted by name. A single tap ends the screen with a one-path list, unlike the library,
        // which reads images from the media store.
        final List<File> files = new ArrayList<>();
        files.addAll(pictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        files.addAll(pictures(Environment.getExternalStorageDirectory()));
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> out = new ArrayList<>();
            out.add(files.get(position).getAbsolutePath());
            setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, out));
            finish();
        });
        setContentView(list);
    }

    private static List<File> pictures(File dir) {
        List<File> found = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) {
            for (File f : all) {
                String n = f.getName().toLowerCase();
                if (f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg"))) found.add(f);
            }
        }
        Collections.sort(found, (a, b) -> a.getName().compareTo(b.getName()));
        return found;
    }
}
