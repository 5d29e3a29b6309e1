/*
 * Checks the texture helper's flows, each gated by a runtime permission: saving a picture to the
 * gallery, sharing it, and picking or shooting a photo that is then cropped and uploaded. Every
 * flow uses a 300 by 200 PNG written before each test. Permission answers are delivered by calling
 * the activity's onRequestPermissionsResult, so they travel through AppActivity to SaveTexture as
 * they would on a device.
 */
package com.cocos.game.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cocos.game.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The shadow is registered for this class only, so the other tests keep Robolectric's usual
 * MediaStore.
 */
@Config(shadows = SaveTextureTest.ShadowImagesMedia.class)
public class SaveTextureTest extends GameTest {
    /** Robolectric's legacy graphics lack the file decoder of Android 15's insertImage(path): decode as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(imagePath), name, description);
        }
    }

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private File picture;

    @Before
    public void makePicture() throws Exception {
        picture = new File(activity.getFilesDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Answers the latest permission request with the same result for every permission asked. A
     * grant is also recorded on the application, because the code checks checkSelfPermission
     * before acting, while a denial only delivers the result.
     */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    private void assertUploadedCroppedPng() {
        // No auth failure may appear, because AppActivity also passes results under its two
        // sign-in request codes to sign-in.
        assertFalse(sent().toString(), sent().contains("SOUl_SDK_AUTH_FAIL"));
        String upload = sent().get(sent().size() - 1);
        // The uploaded file lies in uploadImage under the app's files directory, with a name
        // starting uploadImage_.
        assertTrue(upload, upload.startsWith("upload_file " + activity.getFilesDir() + "/uploadImage/uploadImage_"));
        Bitmap uploaded = BitmapFactory.decodeFile(upload.substring("upload_file ".length()));
        // The 300 by 200 picture comes back 1024 by 1024, so the crop output is a fixed square and
        // does not keep the source's size.
        assertEquals(1024, uploaded.getWidth());
        assertEquals(1024, uploaded.getHeight());
    }

    @Test
    public void saveResumesAfterTheGrant() {
        // Storage permission is not granted yet, so the save asks for it and sends nothing until
        // the answer arrives.
        SaveTexture.saveTextureToLocal(picture.getPath(), "shot");
        assertFalse(sent().contains("image_saved"));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals("image_saved", sent().get(sent().size() - 1));
    }

    @Test
    public void saveDeniedFails() {
        SaveTexture.saveTextureToLocal(picture.getPath(), "shot");
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("image_save_Failed", sent().get(sent().size() - 1));
    }

    @Test
    public void shareStartsTheChooser() {
        // Granting storage first skips the permission request, and the handler registered for
        // ACTION_SEND with image/png gives the chooser a target.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), share);
        SaveTexture.saveShareTextureToLocal(picture.getPath(), "shot");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void pickedImageIsCroppedAndUploaded() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        SaveTexture.openImagePhotoAlbum();
        // The picked image comes back as a file Uri in the result's data.
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop();
        assertUploadedCroppedPng();
    }

    @Test
    public void photoIsCroppedAndUploaded() {
        // The camera flow asks for permission first, and the photo's path then comes back in the
        // result extra.
        SaveTexture.openPhotoByCamera();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        answer(Activity.RESULT_OK, new Intent().putExtra("result", picture.getPath()));
        crop();
        assertUploadedCroppedPng();
    }

    @Test
    public void cameraDeniedIsReported() {
        SaveTexture.openPhotoByCamera();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("no_camera_permission", sent().get(sent().size() - 1));
    }
}
