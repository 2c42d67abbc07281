/*
 * Stand-in for the maker's image selector library (im.lepu.imageselectorlib), which can't be had.
 * Lists the image files in the device's picture and camera folders; "完成" returns the checked
 * paths as "select_result" and "source_select_result" with RESULT_OK.
 */
package im.lepu.imageselectorlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MultiImageSelectorActivity extends Activity {
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_ORIGIN = "origin";

    ListView listView;
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int count = getIntent().getIntExtra(EXTRA_COUNT, 9);
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_ORIGIN);

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        root.addView(done);
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(getIntent().getBooleanExtra(EXTRA_MULTI, false) ?
                ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        for (int i = 0; origin != null && i < images.size(); i++) {
            listView.setItemChecked(i, origin.contains(images.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > count) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(images.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("select_result", selected);
                data.putStringArrayListExtra("source_select_result", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(file.getPath());
            }
        }
    }
}
