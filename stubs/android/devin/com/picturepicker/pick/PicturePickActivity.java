// Stand-in for the picture picker library's screen (not served): lists the image files in the device's Pictures folder; a tap returns the one picked.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import devin.com.picturepicker.javabean.PictureItem;

import java.io.File;
import java.util.ArrayList;

public class PicturePickActivity extends Activity {
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> names = new ArrayList<>();
        for (File file : all == null ? new File[0] : all) {
            if (file.getName().matches("(?i).+\\.(png|jpe?g|gif|webp|bmp)")) {
                files.add(file);
                names.add(file.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureItem item = new PictureItem();
                item.pictureAbsPath = files.get(position).getAbsolutePath();
                ArrayList<PictureItem> picked = new ArrayList<>();
                picked.add(item);
                setResult(RESULT_OK, new Intent().putExtra(PicturePicker.EXTRA_RESULT_PICK_PICTURES, picked));
                finish();
            }
        });
        setContentView(listView);
        setTitle("选择图片");
    }
}
