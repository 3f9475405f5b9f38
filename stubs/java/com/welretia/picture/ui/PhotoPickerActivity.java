// Stand-in for the photo picker library's album screen: hosts the picker grid and returns once the count is picked.
package com.welretia.picture.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.welretia.picture.PhotoSelector;
import com.welretia.picture.result.SelectionResult;

import java.util.ArrayList;

public class PhotoPickerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        PhotoPickerFragment fragment = PhotoPickerFragment.newInstance();
        fragment.setListener(() -> {
            // Fewer photos than the count can't be returned; Back leaves the default
            // RESULT_CANCELED with no data.
            if (SelectionResult.photos.size() >= PhotoSelector.count) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("keyOfEasyPhotosResult", new ArrayList<>(SelectionResult.photos));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
