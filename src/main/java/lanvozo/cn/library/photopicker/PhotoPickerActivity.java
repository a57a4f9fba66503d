/*
 * Loads every image path from the media store, newest first, into photos, then shows them in a
 * grid whose cell count is photos.size() plus an optional camera cell at position 0. Taps toggle
 * paths in selectedPhotos within the photoCount limit, and each tap refreshes the grid's labels
 * and the done title. The done button returns the selection, while a successful camera capture
 * replaces the selection with the new file and returns it at once.
 */
package lanvozo.cn.library.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import lanvozo.cn.library.R;
import lanvozo.cn.library.views.NavigationBar;

/**
 * 图片选择：网格显示设备中的图片（可选首格拍照），最多选 photoCount 张，
 * 完成时以 ArrayList<String> 的 "SELECTED_PHOTOS" 返回路径。
 * 拍照经清单中的 FileProvider（{包名}.fileprovider）写入缓存目录的文件。
 */
public class PhotoPickerActivity extends Activity implements NavigationBar.INaviEventCallback {
    public static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * Request code that onActivityResult checks to recognise the camera result.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Every image path found, in query order; a grid position maps to an index here after
     * subtracting cameraCells.
     */
    private final ArrayList<String> photos = new ArrayList<String>();
    /**
     * Paths in the order they were picked; the tap handler removes a path that is already present,
     * so a path is never held twice.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<String>();
    private int photoCount;
    /**
     * Either 0 or 1, used as the offset between grid positions and photos indexes; with the camera
     * shown, position 3 is photos.get(2).
     */
    private int cameraCells;
    /**
     * Target file of the pending capture, set in openCamera and read in onActivityResult.
     */
    private File cameraFile;
    private NavigationBar navigationBar;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Defaults to 9 when the caller did not set EXTRA_PHOTO_COUNT.
        photoCount = getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 9);
        cameraCells = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false) ? 1 : 0;
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.callback = this;
        navigationBar.setReturnButton();
        navigationBar.setTitle("选择图片");
        // Has to run after navigationBar is assigned, because it writes the bar's right title.
        updateDoneTitle();

        // Reads only the file-path column, sorted by DATE_ADDED descending so the newest images
        // come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, so the grid shows only the camera cell, if that is
        // enabled.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView gridView = (GridView) findViewById(R.id.gvPhotos);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size() + cameraCells;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflated against parent with attachToRoot false, so the grid's layout params
                    // apply and the grid still adds the view itself.
                    convertView = getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
                }
                ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                TextView tvLabel = (TextView) convertView.findViewById(R.id.tvPhotoLabel);
                if (position < cameraCells) {
                    // A recycled cell may still have a Glide load pending for a photo; clearing it
                    // keeps that image from painting over the camera placeholder.
                    Glide.clear(ivPhoto);
                    ivPhoto.setImageDrawable(new ColorDrawable(0xFF666666));
                    tvLabel.setText("拍照");
                    tvLabel.setVisibility(View.VISIBLE);
                } else {
                    String path = photos.get(position - cameraCells);
                    Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(ivPhoto);
                    tvLabel.setText("已选");
                    // Visibility is recomputed on every bind, so a recycled cell never keeps a
                    // stale selected mark.
                    tvLabel.setVisibility(selectedPhotos.contains(path) ? View.VISIBLE : View.GONE);
                }
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera cell starts a capture instead of toggling a selection.
                if (position < cameraCells) {
                    openCamera();
                    return;
                }
                String path = photos.get(position - cameraCells);
                // Tapping a path that is already selected deselects it, whatever the limit.
                if (selectedPhotos.contains(path)) {
                    selectedPhotos.remove(path);
                } else if (photoCount == 1) {
                    selectedPhotos.clear();
                    selectedPhotos.add(path);
                } else if (selectedPhotos.size() < photoCount) {
                    selectedPhotos.add(path);
                } else {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + photoCount + "张", Toast.LENGTH_SHORT).show();
                }
                // Refreshes the visible cells so their labels match selectedPhotos, then updates
                // the count in the title.
                adapter.notifyDataSetChanged();
                updateDoneTitle();
            }
        });
    }

    private void updateDoneTitle() {
        // For example, two picks with the default limit read 完成(2/9).
        navigationBar.setRightTitle("完成(" + selectedPhotos.size() + "/" + photoCount + ")");
    }

    private void openCamera() {
        // The millisecond timestamp gives each capture a new file name in the app's cache
        // directory.
        cameraFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + getPackageName() + ".fileprovider/camera/" + cameraFile.getName()));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture that does not return RESULT_OK leaves the selection and the screen unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // A capture replaces earlier picks, so the result holds only the new path even when
            // photoCount is larger.
            selectedPhotos.clear();
            selectedPhotos.add(cameraFile.getAbsolutePath());
            // Reuses the done handler to set the result and close.
            onRightButtonClick();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onSecondRightButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        // An empty selection finishes without setResult, so the caller gets RESULT_CANCELED and no
        // data.
        if (!selectedPhotos.isEmpty()) {
            // The list itself is placed in the Intent, and finish follows right after.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPhotos));
        }
        finish();
    }
}
