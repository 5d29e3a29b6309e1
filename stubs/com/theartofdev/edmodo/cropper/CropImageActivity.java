// Working replacement for the image cropper (called members only): CropImageActivity crops for real.
// It takes the largest centred window of the aspect ratio asked for, scales it to the requested size and writes
// it as a PNG in the cache folder.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops at once with no crop window, unlike the library's activity, where the user drags the crop
 * box; here the largest centred window of the asked ratio is always kept.
 */
public class CropImageActivity extends Activity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent answer = new Intent();
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra("source"))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            if (intent.getBooleanExtra("fixed", false)) {
                int aspectX = intent.getIntExtra("aspectX", 1);
                int aspectY = intent.getIntExtra("aspectY", 1);
                width = Math.min(width, height * aspectX / aspectY);
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            int requestedWidth = intent.getIntExtra("width", 0);
            int requestedHeight = intent.getIntExtra("height", 0);
            if (requestedWidth > 0 && requestedHeight > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, requestedWidth, requestedHeight, true);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // Always PNG here; the library writes JPEG unless another format is set.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, answer.putExtra("uri", Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, answer.putExtra("error", e));
        }
        finish();
    }
}
