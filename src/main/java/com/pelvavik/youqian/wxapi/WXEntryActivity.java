/*
 * Bridges a Cocos2d-x JavaScript game to the WeChat SDK. Static methods called from the game send
 * login and share requests through one shared IWXAPI, and this activity, which WeChat launches
 * with the reply, reads that reply and reports back to JavaScript. Init must run before the other
 * static methods, because it stores the AppActivity and creates and registers api, and the share
 * and save methods read both. Results reach the game as cc.OSCB calls evaluated on the GL thread.
 * A successful login reply whose state matches the state field passes its code to cc.OSCB.login,
 * and every reply ends by finishing the activity.
 */
package com.pelvavik.youqian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.pelvavik.youqian.LYUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Value expected back in an auth reply's state. onResp ignores login replies whose state
	 * differs, so StartAuthRequest callers must pass this same string.
	 */
	public static String state = "wx_login";
	public static String app_id = "YOUR_WX_APP_ID";
	/**
	 * Shared by the static request methods and the activity instance; RegisterAppID replaces it,
	 * and onCreate creates it only while it is still null.
	 */
	public static IWXAPI api;
	public static AppActivity activity;
	/**
	 * Holds the last login code in a static field so the GL-thread runnable can read it after
	 * onResp has returned.
	 */
	public static String s_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// WeChat may start this activity in a fresh process, before Init has created the api.
		if (api == null) api = WXAPIFactory.createWXAPI(getApplicationContext(), app_id, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the intent first makes getIntent return the reply now being handled when an
		// existing instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("----Activity CreateOver----" + resultCode);
	}
	
	public static void WXSDKLog(String message)
	{
		Log.d("WeChatSDK", "[WeChatSDK]:" + message);
	}

	public static void Init(AppActivity act)
	{
		System.out.println("-------------WXEntryActivity Init------------");
		activity = act;
		RegisterAppID(app_id);
	}

	/**
	 * Replaces both app_id and api, so any request sent afterwards goes out under the new id.
	 */
	public static void RegisterAppID(final String appId)
	{
		System.out.println("--------WXEntryActivity RegisterAppID----------");
		app_id = appId;
		api = WXAPIFactory.createWXAPI(activity, app_id, true);
		api.registerApp(app_id);
	}

	public static void StartAuthRequest(String scope, String _state)
	{
		System.out.println("-------------SendAuthRequest-------------");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = scope;
		req.state = _state;
		api.sendReq(req);
	}

	/**
	 * Returns the save result, and posts the JavaScript callback only when that result is true.
	 */
	public static boolean ShareNetImgToWeChat(String url) {
		boolean result = LYUtil.saveImageToGallery(activity, url, true);
		if (result) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Formatting Boolean true with %s yields the text true, so JavaScript receives
					// the string "true".
					String jscode = String.format("cc.OSCB.shareResult(\"%s\");", true);
					Cocos2dxJavascriptJavaBridge.evalString(jscode);
				}
			});
		}
		return result;
		
	}

	public static boolean saveShareImgToPhoto(String url) {
		boolean result = LYUtil.saveImageToGallery(activity, url, false);

		if (result) {

			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String jscode = String.format("cc.OSCB.saveResult(\"%s\");", true);
					Cocos2dxJavascriptJavaBridge.evalString(jscode);
				}
			});
		}
		return result;
	}

	public static boolean ShareLinkToWeChat(String link, String title, String description, int iScene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is the platform's default app icon, decoded from the raw resource and
		// turned into bytes for thumbData.
		InputStream icon = activity.getResources().openRawResource(android.R.mipmap.sym_def_app_icon);
		Bitmap thumb = BitmapFactory.decodeStream(icon);
		try { icon.close(); } catch (IOException e) { e.printStackTrace(); }
		msg.thumbData = LYUtil.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag carries the scene, so iScene 1 gives "Share_Linke_Type1", the value onResp
		// compares against.
		req.transaction = "Share_Linke_Type" + iScene;
		req.message = msg;
		// Only 1 selects the chat session; any other value, such as 0 or 2, posts to the timeline.
		if (iScene == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		return api.sendReq(req);
	}

	public static boolean ShareToWeChat(String content, int iScene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "Share_Text_Type" + iScene;
		req.message = msg;
		if (iScene == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		return api.sendReq(req);
	}

	public static boolean ShareImageToWeChat(String szFile) {
		WXImageObject imgObj = new WXImageObject();
		// A missing or unreadable file yields null and fails the share.
		Bitmap bmpSrc = BitmapFactory.decodeFile(szFile);
		if (bmpSrc == null) return false;
		// The image is forced to 432x768 whatever its aspect ratio, so a source that is not 9:16
		// comes out stretched; the thumbnail below keeps that same ratio.
		Bitmap bmp = Bitmap.createScaledBitmap(bmpSrc, 432, 768, true);
		imgObj.imageData = LYUtil.bmpToByteArray(bmp, true);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		Bitmap bmpThumb = Bitmap.createScaledBitmap(bmpSrc, 90, 160, true);
		msg.thumbData = LYUtil.bitmap2BytesMini(bmpThumb, 30);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "Share_Image_Type";
		req.message = msg;
		// Image shares always go to the timeline, because this method has no scene parameter.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		return api.sendReq(req);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.v("cocos", "onReq请求");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.v("cocos", "onResp AS 微信回复应用:" + baseResp.errStr);
		Log.v("cocos", "onResp:错误码" + baseResp.errCode);
		// Error codes not listed here skip the switch and reach only the final finish.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权登录
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消签权
			Log.v("*****用户取消登录***","code:-2");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK://成功
			if (baseResp instanceof SendAuth.Resp) {// 登录
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				// Replies whose state differs are dropped without notifying the game.
				if (resp.state.equals(state)) {
					s_code = resp.code;
					Log.v("******成功拿到了CODE:", "code received");
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// escape the code so it cannot break out of the JS string literal
							String code = s_code == null ? null : s_code.replace("\\", "\\\\").replace("\"", "\\\"");
							// If the code is null, %s formats it as null, so the game receives the
							// string "null".
							String jscode = String.format("cc.OSCB.login(\"%s\");", code);
							Cocos2dxJavascriptJavaBridge.evalString(jscode);
						}
					});
				}
			} else if (baseResp instanceof SendMessageToWX.Resp) {
				// Share replies are told apart by the transaction tags set in ShareLinkToWeChat
				// and ShareImageToWeChat.
				if (baseResp.transaction.equals("Share_Linke_Type1") || baseResp.transaction.equals("Share_Linke_Type2")) {
				} else if (baseResp.transaction.equals("Share_Image_Type")) {
				}
			}
			break;
		}

		// Runs for every error code, even after an earlier finish, so the activity never stays
		// open once a reply is handled.
		finish();
	}
}
