/*
 * Keeps the logged-in account as a lazily created singleton and runs the login flow. login posts
 * the username, AES-encrypted password, device name, MAC address and version code to
 * "account/login" while the shared loading dialog shows. On success it parses the account,
 * optionally saves the credentials, then checks the update status: with no update the caller gets
 * the result, otherwise a dialog offers the store, a direct download or closing. downloadUpdate
 * saves an APK to external storage and installs it only when its signing certificates match the
 * installed app's.
 */
package com.vn.fenrabex.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.AccountInfo;
import com.vn.fenrabex.utils.AesEncryptor;
import com.vn.fenrabex.utils.AppUtils;
import com.vn.fenrabex.utils.Constant;
import com.vn.fenrabex.util.AppVersion;

import java.io.File;
import java.util.Arrays;

import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.util.MacAddressUtils;

public class LoginManager {
    private static LoginManager instance;

    /**
     * Account from the last successful login; null before any login and after clearCredentials.
     * The onResult parameter named response shadows it, so the code reaches it as
     * LoginManager.this.response.
     */
    public AccountInfo response;

    private LoginManager() {
    }

    /**
     * The inner null check stops a thread that waited on the lock from replacing an instance
     * another thread has already created.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites the saved username and password with empty strings instead of removing the keys,
     * using the same preference file that login writes to.
     */
    public void clearCredentials(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
        editor.putString("tvbox_un", "");
        editor.putString("tvbox_pd", "");
        editor.apply();
        response = null;
    }

    /**
     * context must be a MainActivity for the loading and toast calls, and a BaseActivity for
     * finish; callback may be null, since every use of it is checked.
     */
    public void login(final String username, final String password, final ResponseCallback callback, final Context context, TagProvider tag, final boolean rememberMe) {

        RequestBuilder<Object> request = new RequestBuilder<Object>("account/login", Object.class, context, tag);
        request.callback = new ResponseCallback() {
            @Override
            public void onStart() {
                // setMessage returns the dialog, so the chained isAdded check stops a repeated
                // onStart from adding the same fragment a second time.
                if (!MainActivity.instance.getLoadingDialog().setMessage("Đang thực hiện đăng nhập...").isAdded())
                    MainActivity.instance.getLoadingDialog().show(MainActivity.instance.getFragmentManager(), "dialog");
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // The caller is told first, then the loading dialog closes and the error shows as
                // a toast.
                if (callback != null) {
                    callback.onError(errorMessage);
                }
                ((MainActivity)context).dismissLoading();
                ((MainActivity) context).showToast(errorMessage);
            }

            @Override
            public void onResult(final boolean success, final String message, final ApiResponse response) {
                ((MainActivity)context).dismissLoading();
                if (success) {
                    // Parsed before any update check, so the update fields below read this new
                    // account.
                    LoginManager.this.response = response.parseObject(AccountInfo.class);

                    // The stored password is the one typed, not the encrypted form sent to the
                    // server.
                    if (rememberMe) {
                        SharedPreferences.Editor editor = ((Activity) context).getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
                        editor.putString("tvbox_un", username);
                        editor.putString("tvbox_pd", password);
                        editor.apply();
                    }
                    // Only NO_NEW_UPDATE passes the result straight to the caller; any other
                    // status holds it back until the user picks a dialog button.
                    if (LoginManager.this.response.updateStatus == Constant.NO_NEW_UPDATE) {
                        if (callback != null) {
                            callback.onResult(success, message, response);
                        }
                    }
                    else{
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setMessage(LoginManager.this.response.updateMsg);
                        builder.setPositiveButton("Tới Google Play", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity finishes right after opening the store, so this
                                // path never delivers the login result.
                                openStore(context);
                                ((BaseActivity)context).finish();
                            }
                        });
                        // The direct-download button appears only when the server sent a non-empty
                        // URL.
                        if (!TextUtils.isEmpty(LoginManager.this.response.updateDirectUrl)){
                            builder.setNeutralButton("Cập Nhật", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadUpdate(context, LoginManager.this.response.updateDirectUrl);
                                }
                            });
                        }
                        builder.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing lets login continue only for an optional update; any
                                // other update status finishes the activity.
                                if (LoginManager.this.response.updateStatus == Constant.HAVE_UPDATE_NOT_REQUIRE) {
                                    if (callback != null) {
                                        callback.onResult(success, message, response);
                                    }
                                }
                                else{
                                    ((BaseActivity)context).finish();
                                }
                            }
                        });

                        builder.create().show();
                    }
                }
                else{
                    if (callback != null) {
                        // A failed login also skips the update check and credential saving.
                        callback.onResult(false, message, response);
                    }
                }
            }
        };
        // Caching is off so each attempt reaches the server.
        request.shouldCache = false;
        String encryptedPassword = null;

        // If encryption throws, the exception is only printed and encryptedPassword stays null
        // when it is passed to Param.of.
        try {
            encryptedPassword = new AesEncryptor().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.params = RequestManager.toParams(
                Param.of("user_name", username),
                Param.of("pass_word", encryptedPassword),
                Param.of("device_id", AppUtils.getDeviceName()),
                Param.of("mac_address", MacAddressUtils.getMacAddress(context)),
                Param.of("version", String.valueOf(AppVersion.getVersionCode(context))));

        RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
        request.execute();
    }

    //Update--------------------------
    private void openStore(final Context context) {
        // Tries the market scheme first; if no app handles it, ActivityNotFoundException falls
        // back to the web store page for the same package.
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name, and its signature array equals the installed one element by element; an
     * unknown installed package gives false.
     */
    private boolean hasSameSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a 0 to 100 progress dialog that starts at 5; cancelling it finishes the activity. Each
     * call, including each retry, builds a new dialog.
     */
    private void downloadUpdate(final Context context, final String url) {
        ProgressDialog dlg = new ProgressDialog(context);
        dlg.setMessage("Đang tải bản cập nhật...");
        dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dlg.setMax(100);
        dlg.setCancelable(true);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((BaseActivity)context).finish();
            }
        });
        dlg.setProgress(5);
        dlg.show();

        // Any file left at the fixed path is deleted first, so an earlier download is never
        // reused.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdplay.apk";
        File alreadyDownloadFile = new File(filePath);
        if (alreadyDownloadFile.exists())
            alreadyDownloadFile.delete();

        // Ion downloads the URL into the file and drives the dialog's progress.
        Ion.with(context)
                .load(url)
                .progressDialog(dlg)
                .write(new File(filePath))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        // Installs only a non-empty file whose signature matches; a failed
                        // download leaves result null and also lands in the retry dialog, and the
                        // exception itself is not read.
                        if (result != null && result.length() > 0 && hasSameSignature(context, result)) {
                            AppUtils.installApk("file://" + result.getAbsolutePath(), context);
                            ((BaseActivity)context).finish();
                        } else {
                            new android.support.v7.app.AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.app_name))
                                    .setMessage("Có lỗi khi tải bản cập nhật, bạn có muốn thử lại?")
                                    .setPositiveButton("Có", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry starts the whole download again from scratch.
                                            downloadUpdate(context, url);
                                        }
                                    })
                                    .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((BaseActivity)context).finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                });
    }
}
