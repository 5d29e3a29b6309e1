// Working replacement for the image cropper (called members only): CropImageActivity crops for real.
// start(activity) starts it for result 203 with the source, aspect ratio and requested size; it answers with the
// cropped PNG's uri, or 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop's answer, or null when there is none. */
    @SuppressWarnings("deprecation")
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null : new CropImageView.CropResult(data.getParcelableExtra("uri"), (Exception) data.getSerializableExtra("error"));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra("source", uri);
        }

        /** The crop window's guidelines: there is no window here. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The aspect ratio. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
            return this;
        }

        /** Whether the aspect ratio is kept. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra("fixed", fixAspectRatio);
            return this;
        }

        /** The size of the answer. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra("width", width).putExtra("height", height);
            return this;
        }

        /** Starts the crop. */
        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
