/*
 * Handles WeChat OpenSDK callbacks in an activity shown without a title bar. onCreate passes the
 * launching Intent to the API from WxUtils and logs tracker events for the page and for each
 * request. Each response is logged with its error code, error text, type and the shared
 * Constants.mWXFrom value before the page closes: a successful share shows a toast, a successful
 * login sends the auth code as a local "wx_login" broadcast, and an error only finishes. onDestroy
 * resets mWXFrom.
 */
package com.velmero.gang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melneza.baseutils.LogOut;
import com.alrara.game.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogOut.debug("WXTest", ">>>> WXEntryActivity = ");
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(),new IWXAPIEventHandler(){

            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogOut.debug("WXTest", "baseResp code = " + baseResp.errCode);
                LogOut.debug("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogOut.debug("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> data = new HashMap<>();
                data.put("errCode", baseResp.errCode + "");
                // mWXFrom is static state shared with other code; onDestroy resets it, so it
                // labels the event only while this page lives.
                data.put("mWXFrom", Constants.mWXFrom);
                data.put("errStr", baseResp.errStr);
                data.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", data);

                // An errCode of 0 means success; any other value finishes silently.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        // The toast is shown after finish(), using the finishing activity as its
                        // context.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response other than a share is handled as a login, so the
                        // cast expects SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogOut.debug("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers in this app's process registered for "wx_login" get the
                        // broadcast, with the code in its "code" extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared value so a later callback does not log an old one.
        Constants.mWXFrom = "";
    }
}
