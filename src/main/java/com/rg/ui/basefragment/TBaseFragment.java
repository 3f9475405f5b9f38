/*
 * Gives each fragment a fresh vertical LinearLayout as its view; onInitLayout runs while it is
 * being built, and setContentLayout stacks the subclass's views into it.
 */
package com.rg.ui.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A fragment whose view is a vertical frame; subclasses put their layout in from onInitLayout. */
public abstract class TBaseFragment extends Fragment implements View.OnClickListener {
    private LinearLayout contentView;

    public abstract void onInitLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = new LinearLayout(inflater.getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The hook runs before the frame is returned, so getContentView and setContentLayout work
        // inside it; this class does not attach anything to the container.
        onInitLayout(inflater, container, savedInstanceState);
        return contentView;
    }

    public void setContentLayout(@Nullable View view) {
        // A null view is ignored; each other view is appended below any earlier one at full width
        // and height.
        if (view != null) {
            contentView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
    }
}
