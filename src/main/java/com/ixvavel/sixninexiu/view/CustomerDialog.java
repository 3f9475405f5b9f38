package com.ixvavel.sixninexiu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog for downloads: a spinner, a content line and the progress figure (a percent).
 */
public class CustomerDialog extends Dialog {
    private TextView contentText;
    private TextView progressText;
    private ProgressBar progressBar;

    public CustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Builds the dialog's views; call once before show. */
    public void init() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getContext());
        contentText = new TextView(getContext());
        progressText = new TextView(getContext());
        layout.addView(progressBar);
        layout.addView(contentText);
        layout.addView(progressText);
        setContentView(layout);
    }

    /** showProgressBar false hides the spinner, leaving the text and figure. */
    public void setContent(String content, boolean showProgressBar) {
        contentText.setText(content);
        progressBar.setVisibility(showProgressBar ? ProgressBar.VISIBLE : ProgressBar.GONE);
    }

    public void setProgress(String percent) {
        progressText.setText(percent + "%");
    }
}
