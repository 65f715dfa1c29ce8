/*
 * Picks a photo, lets the user crop it, and returns the crop as a JPEG file path. The caller
 * starts it with the intent from getIntent, whose crop mode name and minimum frame size onCreate
 * applies to the crop view before it launches the photo picker. onActivityResult loads the picked
 * image into that view, and the confirm button saves the cropped bitmap in the external cache
 * directory and finishes with RESULT_OK and the path under the key "path". Any other outcome
 * finishes without an OK result.
 */
package com.telmenex.customwidget.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.ImageContentUtil;
import com.telmenex.constant.IntentUtil;
import com.telmenex.customwidget.R;

public class ImageCropActivity extends Activity {

    public static Intent getIntent(Context context, CropImageView.CropMode cropMode, int minFrameSizeInDp) {

        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("minFrameSizeInDp", minFrameSizeInDp);
        // The mode travels as its enum name; onCreate turns it back with Enum.valueOf, which
        // throws if the extra is missing or is not a CropMode name.
        intent.putExtra("cropMode", cropMode.toString());
        return intent;

    }

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setHandleSizeInDp(10);
        cropImageView.setCropMode(Enum.valueOf(CropImageView.CropMode.class, getIntent().getStringExtra("cropMode")));
        // Falls back to 100dp when the extra is absent.
        cropImageView.setMinFrameSizeInDp(getIntent().getIntExtra("minFrameSizeInDp", 100));
        findViewById(R.id.button_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropImageView.getCroppedBitmap();
                String bitmapFilePath = getExternalCacheDir() + "/" + FileUtil.getTempFileName(".jpg");
                BitmapUtil.saveBitmapToFile(bitmap, bitmapFilePath);
                Intent intent = new Intent();
                intent.putExtra("path", bitmapFilePath);
                ImageCropActivity.this.setResult(RESULT_OK, intent);
                ImageCropActivity.this.finish();
            }
        });
        // Runs on every onCreate, so a recreated activity asks for a photo again; onActivityResult
        // does not check request code 1000 and treats any result as the picked photo.
        startActivityForResult(IntentUtil.getIntentForPickPhoto(), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && data.getData() != null) {
                String imagePath;
                // 通过Pick Image来进行裁剪，URI为file开头
                if (data.getData().getScheme().contentEquals("file")) {
                    imagePath = data.getData().getPath();
                } else {
                    imagePath = ImageContentUtil.Uri2Path(this, data.getData());
                }
                // 裁剪的图片路径为空时关闭
                if (imagePath != null) {
                    Bitmap bitmap = BitmapUtil.compressImageFromFile(imagePath);
                    // 图片无法解码时关闭
                    if (bitmap == null) {
                        finish();
                    }
                    cropImageView.setImageBitmap(bitmap);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception ex) {
            // A failure while loading closes the activity without a result, as when no image is
            // picked.
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
