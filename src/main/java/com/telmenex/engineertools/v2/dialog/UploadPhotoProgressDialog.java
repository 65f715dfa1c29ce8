/*
 * Dialog that shows photo upload progress as text. Touching outside it does not close it, but the
 * back key does. onCreate inflates the layout and shows the preparing message, and updateProgress
 * rewrites the text after each result.
 */
package com.telmenex.engineertools.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmenex.engineertools.R;

public class UploadPhotoProgressDialog extends Dialog {
    public UploadPhotoProgressDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private TextView textViewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_photo_progress, null);
        this.textViewProgress = (TextView) contentView.findViewById(R.id.textView_progress);
        setContentView(contentView);

        // All zeros selects the preparing message below.
        updateProgress(0, 0, 0);

    }

    /**
     * Must run after onCreate, which assigns textViewProgress. For (3, 1, 10) it shows three
     * successes, one failure and ten in total.
     */
    public void updateProgress(int successCount, int failCount, int total) {
        if (successCount == 0 && failCount == 0 && total == 0) {
            textViewProgress.setText("正在准备...");
        } else {
            textViewProgress.setText(String.format("成功:%d张 失败:%d张 共%d张", successCount, failCount, total));
        }
    }
}
