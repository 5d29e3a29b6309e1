/*
 * Static helpers that let the game pick, crop, save and share images, with results reported to
 * script through JsbBridge. The host activity must pass its activity results to onActivityResult
 * and its permission results to handleRequestPermissions. A picked image comes either from the
 * system picker into handleImage, or from ImageNavigator's album or camera into handleISNavImage.
 * Both paths start a 1:1 crop at 1024 px, and handleCropImage stores the crop as a PNG and sends
 * its path. When a permission prompt interrupts an action, the static fields save its path, name
 * and clickCode, and handleWriteStoragePermission uses them to resume it.
 */
package com.cocos.game.soul;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.service.SDKWrapper;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import imagepicker.ImageNavigator;
import imagepickerconfig.CameraConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveTexture {

    private static String mPath ;
    private static String mFileName ;

    private static String mSharePath ;
    private static String mShareFileName ;
    /**
     * Tags the action waiting for storage permission, reusing request codes:
     * OPEN_IMAGE_PHOTO_ALBUM means open the album, PERMISSION_REQUEST_WRITE_STORAGE means save a
     * texture, and PERMISSION_REQUEST_CAMERA means save and share a texture.
     */
    private static int clickCode ;

    private static final String TAG = "SSD_图片处理";

    @SuppressLint("Range")
    private static String getImagePath(Uri uri, String selection){
        String path = null;
        Cursor cursor = CocosHelper.getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor!=null){
            if (cursor.moveToFirst()){
              path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    /**
     * 请求相机权限
     */
    private static final int PERMISSION_REQUEST_CAMERA = 101;
    /**
     * 写入本地权限
     *
     **/

    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 100;
    /*** 请求码 打开图片 */
    private static final int REQ_CODE_OPEN_ALBUM = 3;
    private static final int OPEN_IMAGE_PHOTO_ALBUM =102;
    private static final int OPEN_IMAGE_PHOTO_CAMERA =103;
    /**
     * requestCode and resultCode are not read here; any non-null data leads to a crop, which
     * always starts from data.getData().
     */
    public static void handleImage(int requestCode ,int resultCode,Intent data) {
        Log.d(TAG,"处理玩家选择的图片");

        Uri uri = null;
        if (data != null) {
            uri = data.getData();
            if (data.getData()==null){
                //选择多张图片
                ClipData clipData =  data.getClipData();
                // When several items come back, each path is only resolved and logged.
                int itemCount = clipData.getItemCount();
                for (int i=0;i<itemCount;i++){
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri itemUri = item.getUri();
                    String path = handleUri(itemUri);
                    Log.d(TAG,"上传图片imagePath:"+path);
                }
                Log.d(TAG,"上传图片选择数量:"+itemCount);

            }
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .setRequestedSize(1024,1024)
                    .start(CocosHelper.getActivity());

        }
    }

    /**
     * Runs only for RESULT_OK with data. The album case takes the first entry of the "result"
     * list, the camera case reads the "result" string, and both open the same square crop as
     * handleImage.
     */
    public static void handleISNavImage(int requestCode ,int resultCode,Intent data) {
        String imagePath = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == OPEN_IMAGE_PHOTO_ALBUM) {
            // 选择后的图片
                ArrayList<String>  selectedPhotos = data.getStringArrayListExtra("result");
                if (selectedPhotos.size()>0){
                    imagePath = selectedPhotos.get(0);
                }

            } else if (requestCode == OPEN_IMAGE_PHOTO_CAMERA) {
                // 拍照的照片
                imagePath =
                        data.getStringExtra("result");
            }
            Log.d(TAG,"选择图片:"+imagePath);
            CropImage.activity(Uri.fromFile(new File(imagePath)))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .setRequestedSize(1024,1024)
                    .start(CocosHelper.getActivity());
        }

    }

    /**
     * The storage case resumes whatever clickCode holds. The camera case checks only the first
     * result, which belongs to CAMERA, the first permission requested in openPhotoByCamera.
     */
    public static void handleRequestPermissions(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            case PERMISSION_REQUEST_WRITE_STORAGE:
                handleWriteStoragePermission(grantResults);
                break;
            case PERMISSION_REQUEST_CAMERA:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    openPhotoByCamera();
                }
                else
                {
                    JsbBridge.sendToScript("no_camera_permission","");
                    Log.d(TAG,"玩家拒绝授权相机权限");
                }
                break;
        }
        // clickCode is cleared for every request code, so an action that was waiting can be
        // resumed at most once.
        clickCode =0;
    }

    /**
     * The crop library returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE. On success the cropped
     * file is decoded and re-encoded as a PNG inside the game's writable path.
     */
    public static void handleCropImage(int requestCode,int resultCode,Intent data) {

        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
            Log.d(TAG,"图片处理错误:"+result.getError());
        }else {
            Log.d(TAG,"处理剪裁完成的图片");

            if (result!=null){
                Uri resultUri = result.getUri();
                String filePath = CocosHelper.getWritablePath()+"/uploadImage";
                // The millisecond timestamp keeps names unique between crops, for example
                // uploadImage_12345.png.
                String fileName = "uploadImage"+"_"+System.currentTimeMillis()+".png";

                File dir = new File(filePath);
                if (!dir.exists()){
                    // mkdir creates only the last folder, which is enough because the writable
                    // path already exists.
                    dir.mkdir();
                }

                Bitmap bitmap =  BitmapFactory.decodeFile(resultUri.getPath());
                File file = new File(filePath, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The size is shown in whole MB by integer division; a 1024x1024 bitmap at 4
                    // bytes per pixel is 4,194,304 bytes and is logged as 4.
                    Log.d(TAG,"图片大小="+(bitmap.getByteCount()/1024/1024)+"MB");
                } catch (FileNotFoundException e) {
                    // I/O errors are rethrown, so upload_file is not sent for a file that was not
                    // written.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                filePath =filePath+"/"+fileName;
                // Script receives the full path of the new PNG, not just the folder.
                JsbBridge.sendToScript("upload_file",filePath);
            }
        }
    }

    /**
     * Turns a picked URI into a file path. Returns null for other document authorities and for
     * schemes other than content and file.
     */
    private static String handleUri(Uri uri){
        String imagePath = null;
        if (DocumentsContract.isDocumentUri(CocosHelper.getActivity(), uri)){
            //如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                //解析出数字格式的id
                Log.d(TAG,"上传图片docId:"+docId);

                // Media document IDs take the form "type:id"; for "image:42" the id is 42 and the
                // query selection is _id=42.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID+"="+ id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            }else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                // A downloads document ID is parsed as a long and appended to the public downloads
                // URI.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
            Log.d(TAG,"上传图片document");

        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            imagePath = getImagePath(uri, null);
            Log.d(TAG,"上传图片content");

        }else if ("file".equalsIgnoreCase(uri.getScheme())){
            imagePath = uri.getPath();
            Log.d(TAG,"上传图片file");

        }
        return imagePath;
    }

    /**
     * 处理存储权限
     */
    public static void handleWriteStoragePermission(int[] grantResults) {
        // Every result must be granted; an empty array leaves this true, because the loop never
        // runs.
        Boolean hasPermission = true;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasPermission =  false;

            }
        }

        if (hasPermission) {
            switch (clickCode) {
                case OPEN_IMAGE_PHOTO_ALBUM:
                    openImagePhotoAlbum();
                    break;
                case PERMISSION_REQUEST_WRITE_STORAGE:
                    if (null != mPath && null != mFileName) {
                        saveTextureToLocal(mPath, mFileName);
                    }
                    break;
                case PERMISSION_REQUEST_CAMERA:
                    if (null != mSharePath && null != mShareFileName) {
                        saveShareTextureToLocal(mSharePath, mShareFileName);
                    }
                    break;
                default:
                    Log.e(TAG,"保存图片失败未知操作的clickCode");
            }
        } else {
            // Script hears image_save_Failed when any permission is denied, whichever action was
            // waiting.
            JsbBridge.sendToScript("image_save_Failed","");

            Log.e(TAG, "保存图片失败========玩家未授权========");
        }
    }

    /**
     * Request codes not listed here are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case REQ_CODE_OPEN_ALBUM:
                handleImage(requestCode, resultCode, data);
                break;
            case OPEN_IMAGE_PHOTO_ALBUM:
            case OPEN_IMAGE_PHOTO_CAMERA:
                handleISNavImage(requestCode,resultCode,data);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                handleCropImage(requestCode, resultCode, data);
                break;
        }
    }


        //打开相册
    public static void openImagePhotoAlbum(){
        // Set before the permission check, so that if check returns false, the later grant reopens
        // the album.
        clickCode = OPEN_IMAGE_PHOTO_ALBUM;
        if (!SoulUtils.checkPermissions(PERMISSION_REQUEST_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("image/*");
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(CocosHelper.getActivity(),intent, REQ_CODE_OPEN_ALBUM);
    }

    //打开相机
    public static void openPhotoByCamera(){

        // The request uses PERMISSION_REQUEST_CAMERA, so its result reaches the camera branch of
        // handleRequestPermissions, not clickCode.
        if (!SoulUtils.checkPermissions(PERMISSION_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})){

            return;
        }
        // The camera does no cropping because handleISNavImage crops every picked image.
        CameraConfig.Builder builder = new CameraConfig.Builder()
                .needCrop(false);
        CameraConfig options = builder.build();

        ImageNavigator.getInstance().openCamera(CocosHelper.getActivity(), options, OPEN_IMAGE_PHOTO_CAMERA);
    }

    /**
     * Adds the bitmap to the media store and offers the new URI to a share chooser, which starts
     * only if an app can take an image/png send. Any exception is only logged.
     */
    public static void shareGameByImage(Bitmap bitmap, String shareFileName) {
        try {
            String insertImage = MediaStore.Images.Media.insertImage(SDKWrapper.shared().getActivity().getContentResolver(), bitmap, shareFileName, "Come and give it a try!");
            Uri imgUriPath = Uri.parse(insertImage);
            Intent sharingIntent = new Intent();
            String strSubject = "Share screen shot";
            sharingIntent.setAction(Intent.ACTION_SEND) ;
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imgUriPath);
            sharingIntent.setType("image/png");
            Intent chooser = Intent.createChooser(sharingIntent, strSubject);
            if (sharingIntent.resolveActivity(SDKWrapper.shared().getActivity().getPackageManager()) != null) {
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SDKWrapper.shared().getActivity(),chooser);
            }
        } catch (Exception e) {
            Log.e("SSD_图片处理","分享读取图片失败" +e.toString());
        }
    }

    /**
     * 保存分享图片到本地并分享
     * @param shareFilePath 图片绝对路径
     * @param shareFileName 图片名称
     */
    public static void saveShareTextureToLocal(String shareFilePath, String shareFileName) {
        Log.d("SSD_图片处理", "分享图片地址" + shareFilePath);
        Log.d("SSD_图片处理", "分享图片名称" + shareFileName);

        // The share target is saved with its own clickCode before the permission check, so a later
        // grant can replay this call with the same values.
        mSharePath = shareFilePath;
        mShareFileName = shareFileName;
        clickCode = PERMISSION_REQUEST_CAMERA;
        if (!SoulUtils.checkPermissions(PERMISSION_REQUEST_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){

            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mSharePath);
        File file = new File(mSharePath);
        // The image is rewritten in place only when the file exists and could be decoded.
        if (file.exists() && null !=bitmap) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Log.d("SSD_图片处理", "分享图片保存成功" + mSharePath);
            } catch (FileNotFoundException e) {
                Log.e("SSD_图片处理", "分享图片保存错误1" +e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("SSD_图片处理", "分享图片保存错误2" + e.toString());
                e.printStackTrace();
            }catch(Exception e){
                Log.e("SSD_图片处理", "分享图片保存错误3" +e.toString());
                e.printStackTrace();

            }
        }else{
            Log.e("SSD_图片处理", "分享图片保存图片图片文件不存在");
            if (null ==bitmap){
                Log.e("SSD_图片处理", "分享图片保存图片读取指定路径的图片资源失败");
            }
        }
        // Sharing runs even when the rewrite did not happen; the saved values are cleared only
        // after this point, so an early return on permission keeps them for the replay.
        shareGameByImage(bitmap,mShareFileName);

        mSharePath = null;
        mShareFileName = null;
    }

    /**
     * 保存游戏图片到本地并刷新相册
     * @param filePath 图片绝对路径
     * @param fileName 图片名称
     */
    public static void saveTextureToLocal(String filePath,String fileName){
        Log.d("SSD_图片处理","图片地址"+filePath);
        Log.d("SSD_图片处理","图片名称"+fileName);

        // The save target is saved with its clickCode before the permission check, so
        // handleWriteStoragePermission can replay this call once access is granted.
        mPath = filePath;
        mFileName = fileName;
        clickCode = PERMISSION_REQUEST_WRITE_STORAGE;
        if (!SoulUtils.checkPermissions(PERMISSION_REQUEST_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){

            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mPath);
        File file = new File(mPath);
        if (file.exists() && null !=bitmap) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Log.d("SSD_图片处理", "保存成功"+mPath);
            } catch (FileNotFoundException e) {
                Log.e("SSD_图片处理", "保存错误1" +e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("SSD_图片处理", "保存错误2" + e.toString());
                e.printStackTrace();
            }catch(Exception e){
                Log.e("SSD_图片处理", "保存错误3" +e.toString());
                e.printStackTrace();

            }
        }else{
            Log.e("SSD_图片处理", "保存图片图片文件不存在");
            if (null ==bitmap){
                Log.e("SSD_图片处理", "保存图片读取指定路径的图片资源失败");
            }
        }
        String savedUrl = null;
        try {
            // A copy is added to the media store under fileName and a scan broadcast follows.
            // image_saved is sent when the copy was added, even if the rewrite above failed.
            savedUrl = MediaStore.Images.Media.insertImage(CocosHelper.getActivity().getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast lets the gallery list the file at its original path.
        CocosHelper.getActivity().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        // These values are cleared only once the save has run, so an early return on permission
        // keeps them for the replay.
        mPath = null;
        mFileName = null;
        JsbBridge.sendToScript(savedUrl != null ? "image_saved" : "image_save_Failed","");
    }



    /**
     * Does nothing for a null intent. Otherwise it passes the intent to
     * BrandSafetyUtils.detectAdClick and then starts the activity for a result.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity,Intent intent, int requestCode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.chukong.cocosplay");
        activity.startActivityForResult(intent,requestCode);
    }
    /**
     * Same as the method above, but starts the activity without asking for a result.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity,Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.chukong.cocosplay");
        activity.startActivity(intent);
    }
}
