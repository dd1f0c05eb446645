/*
 * Receives the result WeChat sends back after a login or share request, reports it to the tracker,
 * and closes itself. onCreate passes the launching intent to the SDK API from WxUtils, which calls
 * back onReq or onResp. onResp turns a successful login into a local "wx_login" broadcast that
 * carries the auth code. The static Constants.mWXFrom is copied into each status event and cleared
 * when the activity is destroyed.
 */
package com.zalrolin.ksc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melneza.baseutils.LogOut;
import com.alrara.game.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

/**
 * 微信授权登录，分享回调界面
 */
public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogOut.debug("WXTest", ">>>> WXEntryActivity = ");
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogOut.debug("WXTest", "baseResp code = "+ baseResp.errCode);
                LogOut.debug("WXTest", "baseResp errStr = "+ baseResp.errStr);
                LogOut.debug("WXTest", "baseResp type = "+ baseResp.getType());
                // Every response is tracked, failures included, before the branch below decides
                // what to do with it.
                Map map = new HashMap();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    // Type 2 is handled as a share result, as the toast text shows; any other
                    // successful type is taken to be a login response, and the cast below relies
                    // on that.
                    if (baseResp.getType() == 2){
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        // the auth code is a credential, so only its presence is logged
                        LogOut.debug("WXTest", ">>>> code received = " + (code != null));
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // process for the "wx_login" action get the code.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code",code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                }else {
                    // Any non-OK result just closes the page and sends no broadcast, so login
                    // listeners hear nothing.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared source marker here keeps a stale value out of the next login's
        // status event.
        Constants.mWXFrom = "";
    }
}
