// Stand-in for the image picker: the camera is a device, started for result; it answers with the photo's path
// under "result".
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import imagepickerconfig.CameraConfig;

public final class ImageNavigator {
    private static final ImageNavigator instance = new ImageNavigator();

    public static ImageNavigator getInstance() {
        return instance;
    }

    public void openCamera(Activity activity, CameraConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
