/*
 * Keeps the logged-in AccountObject in a process-wide singleton and performs login against the
 * account/login endpoint by wrapping the caller's XListener. The wrapper shows and dismisses
 * MainActivity's progress dialog and stores credentials when asked. It also checks the account's
 * update status before passing success on, sometimes through an update dialog. Logout clears the
 * stored credentials and the account. The Context given to login must be a MainActivity, because
 * every callback casts it.
 */
package com.vn.fenrabex.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.AccountObject;
import com.vn.fenrabex.utils.AesEncryptor;
import com.vn.fenrabex.utils.Constant;
import com.vn.fenrabex.utils.GcmSharePreferenUtil;
import com.vn.fenrabex.utils.Utils;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.MacAddressUtils;

public class AccountApi {
	/**
	 * Null until a login succeeds and null again after logout; it is set from the response data.
	 */
	public AccountObject account;

	private static AccountApi instance;

	private AccountApi() {
	}

	/**
	 * Creates the instance lazily with a second null check inside the lock, so two threads racing
	 * past the first check still build only one.
	 */
	public static AccountApi getInstant() {
		if (instance == null) {
			synchronized (AccountApi.class) {
				if (instance == null) {
					instance = new AccountApi();
				}
			}
		}
		return instance;
	}

	public void login(final String userName, final String password, final XListener listener, final Context context,
			AddRequestTag tag, final boolean isSavePass) {
		final NewApiBase request = new NewApiBase<Object>(APIConstant.LOGIN, Object.class, context, tag);
		request.xListener = new XListener() {

			@Override
			public void onStartRequest() {// use for loading screen
				((MainActivity) context).showProgress("Đang thực hiện đăng nhập...", true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog also tells the caller that the login ended
								// unsuccessfully, with a null description and null data.
								RequestUtil.getInstant().cancelRequest(request.getRequestTag());
								if (listener != null) {
									listener.onFinish(false, null, null);
								}
							}

						});
				if (listener != null) {
					listener.onStartRequest();
				}
			}

			@Override
			public void onRequestError(String error) {// lỗi mạng server...
				if (listener != null) {
					listener.onRequestError(error);
				}
				((MainActivity) context).dismissProgress();
				((MainActivity) context).showToast(error);
			}

			@Override
			public void onFinish(final boolean isSuccess, final String description, final VegaJson data) {
				((MainActivity) context).dismissProgress();
				if (isSuccess) {
					// The response is parsed into account before any other check, so account is
					// set even if an update dialog later closes the app.
					account = data.to(AccountObject.class);
					if (isSavePass) {
						SharedPreferences sharedPref = ((Activity) context).getSharedPreferences(
								context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						// Stores the username and password as given, under keys that
						// clearAccountInfoWhenLogout blanks.
						edit.putString("tvbox_un", userName);
						edit.putString("tvbox_pd", password);
						edit.apply();
					}

					// NO_NEW_UPDATE passes success straight through. Any other status shows a
					// dialog whose update button opens the store and finishes the activity.
					if (account.updateStatus == Constant.NO_NEW_UPDATE) {
						if (listener != null) {
							listener.onFinish(isSuccess, description, data);
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(account.messageUpdate);
						builder.setPositiveButton("Cập nhật", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openAppStore(context);
								((ActivitiBase) context).finish();
							}
						});

						builder.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Closing the dialog continues the login only for
								// HAVE_UPDATE_NOT_REQUIRE. Any other status finishes the activity,
								// and the caller's listener is not called.
								if (account.updateStatus == Constant.HAVE_UPDATE_NOT_REQUIRE) {
									if (listener != null) {
										listener.onFinish(isSuccess, description, data);
									}
								} else {
									((ActivitiBase) context).finish();
								}
							}
						});
						builder.create().show();
					}

				} else {// loi server
					if (listener != null) {
						// A server-side failure is forwarded with the server's description. Unlike
						// onRequestError, no toast is shown here.
						listener.onFinish(false, description, data);
					}
				}
			}
		};
		request.needCache = false;
		// If encryption throws, the trace is printed and pass_word is built from a null value.
		String encryptedPass = null;
		try {
			encryptedPass = new AesEncryptor().encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.paras = RequestUtil.buildPara(ParaItem.buildItem(APIConstant.PARAM_USER_NAME, userName),
				ParaItem.buildItem(APIConstant.PARAM_PASS_WORD, encryptedPass),
				ParaItem.buildItem(APIConstant.PARAM_DEVICE_ID, Utils.getDeviceName()),
				ParaItem.buildItem(APIConstant.PARAM_MAC_ADDRESS, MacAddressUtils.getMacAddress(context)),
				ParaItem.buildItem(APIConstant.PARAM_VERSION, String.valueOf(GcmSharePreferenUtil.getAppVersion(context))));
		// Any pending request that carries the same tag is cancelled before this one is sent.
		RequestUtil.getInstant().cancelRequest(request.getRequestTag());
		request.xRequest();
	}

	/**
	 * Tries the market scheme first and falls back to the Play Store web page when no activity
	 * handles it.
	 */
	private void openAppStore(Context context) {
		final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ appPackageName)));
		}
	}

	public void clearAccountInfoWhenLogout(Activity activity) {
		SharedPreferences sharedPref = activity.getSharedPreferences(activity.getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		// The keys are overwritten with empty strings rather than removed.
		edit.putString("tvbox_un", "");
		edit.putString("tvbox_pd", "");
		edit.apply();
		account = null;
	}
}
