/*
 * Runs the update check as one Volley request on the shared queue. The response callback compares
 * the remote versionCode with the installed one, then either opens a dialog or, when asked, shows
 * a toast. The dialog's confirm button hands downloadUrl to an ACTION_VIEW intent.
 */
package cn.lorvaria.spiritgobox.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.lorvaria.spiritgobox.MainApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the portal for the newest version ({"versionCode", "versionName", "downloadUrl",
 * "updateLog"}) and offers it when its versionCode is above the installed one.
 */
public class UpdateManager {
	/**
	 * Lazily created single instance; it holds no state of its own.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null)
			updateManager = new UpdateManager();
		return updateManager;
	}

	/**
	 * isShowMsg: also tell the user when the app is current or the check failed.
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, String url) {
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Example: a remote 12 against an installed 11 shows the dialog, and 11
						// against 11 counts as current. A missing remote versionCode reads as 0,
						// so no update is offered.
						if (response.optInt("versionCode") > getVersionCode(context))
							showNoticeDialog(context, response);
						else if (isShowMsg)
							ToastUtils.show(context, "已经是最新版本");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isShowMsg)
							ToastUtils.show(context, "检查更新失败");
					}
				}));
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup counts as version 0, so any positive remote versionCode is offered.
			return 0;
		}
	}

	private void showNoticeDialog(final Context context, final JSONObject update) {
		// The context must be one that can show a dialog, such as an activity.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + update.optString("versionName"))
				.setMessage(update.optString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(update.optString("downloadUrl"))));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
