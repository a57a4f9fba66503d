/*
 * Fragment counterpart of BaseActivity: one waiting dialog at a time, shown on the host activity,
 * a permission request that first shows a rationale dialog when the platform asks for one, and an
 * inner response handler with the same feedback paths. Unlike the activity it keeps no list of
 * open instances, and it shows toasts through the application object.
 */
package com.quarelio.yitubus.classes.base;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.classes.login.LoginActivity_;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.net.ResponseStatusCode;
import lanvozo.cn.library.views.FYWaittingCustomProgress;

import org.json.JSONObject;

/**
 * 页面碎片的基类：等待框、权限申请和通用请求回调。
 */
public class BaseFragment extends Fragment {
    private FYWaittingCustomProgress waittingDialog;

    public void startWaitingDialog() {
        startWaitingDialog(null);
    }

    public void startWaitingDialog(String message) {
        dismissWaitingDialog();
        // Uses getActivity(), which is null while the fragment is not attached, so call this only
        // when it is attached.
        waittingDialog = FYWaittingCustomProgress.createDialog(getActivity()).setMessage(message);
        waittingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
            waittingDialog = null;
        }
    }

    public void requestPermission(final String permission, String rationale, final int requestCode) {
        // True when the user denied the permission before without choosing not to be asked again;
        // the rationale is shown then, and Cancel only closes the dialog without making any
        // request.
        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(getActivity()).setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            // The result arrives in this fragment's onRequestPermissionsResult under requestCode.
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public abstract class abstractFJsonHttpResponesHandler extends FJsonHttpResponesHandler {
        @Override
        public void onRequestDeny(String message) {
            // The application object is the toast context, so the toast does not depend on the
            // fragment still being attached when the response arrives.
            Toast.makeText(YituBusApplication.mApp, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Toast.makeText(YituBusApplication.mApp, ApiConstance.kApiNetwordError, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCookieExpired() {
            // Unlike the toasts, this uses getActivity() and the fragment's own startActivity, so
            // the fragment must be attached when the callback runs.
            startActivity(new Intent(getActivity(), LoginActivity_.class).putExtra("startType", ResponseStatusCode.STATE_COOKIE_EXPIRED));
        }
    }
}
