/*
 * Receives what WeChat sends back after a login or share request, reports it as tracking events,
 * and then closes. onCreate gives the launching intent to the WeChat SDK, which calls the inline
 * handler's onReq or onResp. A successful login sends its code as a local broadcast with action
 * "wx_login", a successful share shows a toast, and an intent the SDK did not handle closes the
 * screen at once. The static Constants.mWXFrom goes into the status event and is reset to empty in
 * onDestroy.
 */
package com.galmevik.wscnw.wxapi;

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
        // The title-bar request has to come before setContentView, because Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        // The SDK's boolean result is kept so the check after this call can tell whether any
        // callback will follow.
        boolean handled = wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq baseReq) {
                // A request from WeChat is only counted; this path does not finish the activity.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogOut.debug("WXTest", "baseResp code = " + baseResp.errCode);
                LogOut.debug("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogOut.debug("WXTest", "baseResp type = " + baseResp.getType());
                // Every value goes in as a string, so an errCode of 0 is stored as "0". mWXFrom is
                // sent as it was set elsewhere, before onDestroy clears it.
                HashMap hashMap = new HashMap();
                hashMap.put("errCode", baseResp.errCode + "");
                hashMap.put("mWXFrom", Constants.mWXFrom);
                hashMap.put("errStr", baseResp.errStr);
                hashMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", hashMap);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Only ERR_OK responses get here. A send-message reply means a share; any
                    // other type is handled as a login reply and cast to SendAuth.Resp to read its
                    // code.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    } else {
                        String code = ((SendAuth.Resp)baseResp).code;
                        LogOut.debug("WXTest", ">>>> code received");
                        // The code leaves this screen only through this in-process broadcast, so a
                        // receiver for "wx_login" must be registered with LocalBroadcastManager in
                        // the same process to get it.
                        Intent intent1 = new Intent("wx_login");
                        intent1.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent1);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
        // an intent WeChat did not send gets no answer, so nothing else would close the screen
        if (!handled) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared static keeps the next status event from carrying this session's
        // mWXFrom value.
        Constants.mWXFrom = "";
    }

}
