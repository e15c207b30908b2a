/*
 * Lets a fragment pick a gallery image, crop it to a 300 by 300 square and upload it as the
 * avatar. updateAvatar opens the picker, and onActivityResult stores the picked file path and
 * starts the crop. When the crop returns, onActivityResult passes the returned bitmap to
 * uploadAvatar. uploadAvatar reads the EXIF rotation of the original file, shows a cancellable
 * progress dialog and runs AvatarUploadTask. The task compresses the bitmap to JPEG in the
 * background, then posts it with PhotoMultipartRequest. Subclasses supply the upload URL for a
 * given rotation and receive the successful response.
 */
package vn.com.mimenix.projectbase.uploadavatar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ResponseCodes;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public abstract class UploadAvarFragment extends FragmentBase {

    public static final String UPLOAD_AVATAR_TAG = "avatar_upload";
    /**
     * Request codes that tell the picker result apart from the crop result in onActivityResult.
     */
    public static final int ACTION_PICK_IMAGE = 125;
    public static final int CROP_IMAGE = 126;

    /**
     * At most one task is tracked; starting a new upload cancels a running one, and cancelling the
     * dialog cancels it too.
     */
    private AvatarUploadTask avatarTask;
    /**
     * Path of the picked file, kept so the upload can read EXIF orientation from the original,
     * since the cropped bitmap carries none.
     */
    protected String pathImageSelected;

    /**
     * Receives the rotation in degrees taken from EXIF: 0, 90, 180 or 270.
     */
    public abstract String getUrlPostAvar(int degree);

    /**
     * Called only for a non-null result whose code equals successCode and whose isSuccess() is
     * true.
     */
    public abstract void onUploadAvarCallBack(ApiResponse result);

    public UploadAvarFragment() {
    }

    public void updateAvatar() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ACTION_PICK_IMAGE);
    }

    private void cropImage(String selectedPath) {
        // call crop image
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = getActivity().getPackageManager()
                .queryIntentActivities(intent, 0);
        // When no activity handles the crop action, nothing further happens and no upload starts.
        if (list.size() > 0) {
            intent.setData(Uri.fromFile(new File(selectedPath)));
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            // The cropped bitmap is expected back in the result extras under "data", which the
            // CROP_IMAGE branch reads.
            intent.putExtra("return-data", true);
            Intent i = new Intent(intent);
            ResolveInfo res = list.get(0);
            // The explicit component sends the intent straight to the first matching activity
            // instead of offering a chooser.
            i.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            startActivityForResult(i, CROP_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_PICK_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("URI", data.getData().getPath());
                    try {
                        // Any failure resolving the path or starting the crop is only printed, so
                        // the user sees no crop screen.
                        pathImageSelected = getPathFromUri(data.getData());
                        cropImage(pathImageSelected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case CROP_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Without extras no upload starts and no progress dialog is shown.
                    if (extras != null) {
                        Bitmap selectedBitmap = extras.getParcelable("data");
                        uploadAvatar(selectedBitmap, pathImageSelected);
                    }
                }
                break;
            }
        }
    }

    /**
     * Resolves a content URI to a file path from the MediaStore DATA column of the first row;
     * finally closes the cursor even when the lookup throws.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(uri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void uploadAvatar(Bitmap selectedBitmap, String pathImageSelected) {

        Response.Listener<ApiResponse> listener = new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse result) {
                handleAvatarResponse(result);
            }

            protected void handleAvatarResponse(ApiResponse result) {
                getActivityBase().hideProgressDialog();

                // Order matters: a non-success code shows the server message first. A null result,
                // which PhotoMultipartRequest sends on any error, gets the generic toast, as does
                // a success code whose isSuccess() is false.
                if (result != null && result.code != ResponseCodes.successCode) {
                    getActivityBase().showToast(result.message);
                } else if (result != null && result.isSuccess()) {
                    onUploadAvarCallBack(result);
                } else {
                    getActivityBase().showToast(R.string.have_error_when_connect_server);
                }
            }
        };

        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(pathImageSelected);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Example: ORIENTATION_ROTATE_90 sets rotate to 90, and the URL comes from
            // getUrlPostAvar(90). Any other value, including normal or mirrored orientations,
            // keeps 0, as does an IOException while reading the file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().getRequestsByTag(UPLOAD_AVATAR_TAG);
        getActivityBase().showProgressDialog(
                getString(R.string.updating_avartar), true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().getRequestsByTag(
                                UPLOAD_AVATAR_TAG);
                        if (avatarTask != null)
                            avatarTask.cancel(true);

                    }
                });
        // Cancelling the previous running task makes AsyncTask skip its onPostExecute, so only the
        // newest bitmap gets sent.
        if (avatarTask != null
                && avatarTask.getStatus() == AsyncTask.Status.RUNNING)
            avatarTask.cancel(true);
        // The URL is fixed now, so the rotation read above travels with this task.
        avatarTask = new AvatarUploadTask(getActivityBase(),
                getUrlPostAvar(rotate), listener);
        avatarTask.execute(selectedBitmap);

    }

    /**
     * Static nested class, so the task holds no implicit fragment reference; the activity is held
     * weakly.
     */
    static class AvatarUploadTask extends AsyncTask<Bitmap, Void, byte[]> {

        private WeakReference<ActivitiBase> activityRef;
        private String uploadUrl;
        private Response.Listener<ApiResponse> listener;

        public AvatarUploadTask(ActivitiBase activity, String uploadUrl,
                                Response.Listener<ApiResponse> listener) {
            activityRef = new WeakReference<ActivitiBase>(activity);
            this.uploadUrl = uploadUrl;
            this.listener = listener;
        }

        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {

            // Runs on a background thread, so JPEG compression does not block the UI.
            return compressBitmap(bitmaps);
        }

        @Override
        protected void onPostExecute(byte[] data) {
            // Runs on the UI thread and is skipped by AsyncTask when the task was cancelled, in
            // which case nothing is sent.
            sendRequest(data);
        }

        protected byte[] compressBitmap(Bitmap... bitmaps) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // No bitmap or a null first bitmap yields null, which sendRequest treats as nothing to
            // send.
            if (bitmaps.length != 0 && bitmaps[0] != null) {
                // JPEG at quality 90; only the first bitmap passed to execute is used.
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, bos);
            } else
                return null;

            // Bytes compressed after a cancel are dropped.
            if (!isCancelled())
                return bos.toByteArray();
            else
                return null;
        }

        protected void sendRequest(byte[] data) {
            // Sends only when there are bytes and the activity still exists. Without bytes and
            // with a live activity it just hides the dialog; when the activity is gone it does
            // nothing.
            if (data != null && data.length > 0 && activityRef.get() != null) {

                PhotoMultipartRequest avatarRequest = new PhotoMultipartRequest(
                        activityRef.get(), uploadUrl, listener, data);
                // Queued under UPLOAD_AVATAR_TAG with no AddRequestTag callback.
                RequestManager.getInstance().startRequest(avatarRequest,
                        activityRef.get(), UPLOAD_AVATAR_TAG, null);

            } else if (activityRef.get() != null) {
                activityRef.get().hideProgressDialog();
            }
        }
    }
}
