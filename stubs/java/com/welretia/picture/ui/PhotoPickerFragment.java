// Stand-in for the photo picker library's PhotoPickerFragment: a grid of the device's images; a tap picks or unpicks one.
package com.welretia.picture.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welretia.picture.PhotoSelector;
import com.welretia.picture.entity.Photo;
import com.welretia.picture.result.SelectionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    private static final int REQUEST_CAMERA = 0x51;
    private OnPhotoSelectListener listener;
    private ArrayAdapter<Photo> adapter;

    public interface OnPhotoSelectListener {
        void onClick();
    }

    public static PhotoPickerFragment newInstance() {
        return new PhotoPickerFragment();
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public void unselectPhoto(Photo photo) {
        SelectionResult.photos.remove(photo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Takes a photo with the camera app; the photo is picked as if tapped in the grid. */
    public void openCamera() {
        // Without EXTRA_OUTPUT, the camera app hands back only a small thumbnail Bitmap in the
        // "data" extra, so that thumbnail is what gets saved below.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write drops the shot with no message, and a partly written file may stay in
            // the cache directory.
            return;
        }
        Photo photo = new Photo(file.getPath());
        // When the selection is already full, toggle refuses, so the saved file is neither added
        // to the grid nor picked.
        if (SelectionResult.toggle(photo, PhotoSelector.count)) {
            if (adapter != null) {
                adapter.add(photo);
            }
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(4);
        adapter = new ArrayAdapter<Photo>(inflater.getContext(), 0, queryPhotos()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                Photo photo = getItem(position);
                if (PhotoSelector.imageEngine != null) {
                    PhotoSelector.imageEngine.loadPhoto(getContext(), photo.getPath(), image);
                }
                image.setAlpha(SelectionResult.photos.contains(photo) ? 0.5f : 1f);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (SelectionResult.toggle(adapter.getItem(position), PhotoSelector.count)) {
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return grid;
    }

    /**
     * This loads every image path at once, newest first, with no paging, when the view is made.
     */
    private List<Photo> queryPhotos() {
        List<Photo> photos = new ArrayList<>();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(0)));
            }
        }
        return photos;
    }
}
