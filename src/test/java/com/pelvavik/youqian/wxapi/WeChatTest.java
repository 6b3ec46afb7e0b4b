package com.pelvavik.youqian.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppStartTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** WeChat login and sharing, and the image save/share helper, after the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {

    private AppActivity activity;
    private HttpServer server;
    private byte[] png;

    /** WeChat counts as installed when a package com.tencent.mm carries the signature its SDK checks. */
    @Before
    public void start() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is read from the SDK's class rather than written here, so the installed
        // package carries the same value the SDK compares.
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wechat.signatures = new Signature[] {new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The activity is built only after WeChat is installed, so WXEntryActivity.Init runs with
        // WeChat present.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLog.clear();

        // This is a 120×200 red picture; the saved-file checks below expect these sizes back.
        Bitmap picture = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/share.png", exchange -> {
            // Only this path is served; any other path, such as /missing.png, gets the server's
            // not-found answer.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The request that the SDK started WeChat with. */
    private Bundle sentToWeChat() {
        // Each call takes the next started intent off the queue, so calls must follow the requests
        // in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    private static WXEntryActivity answer(BaseResp resp) {
        // The activity is built through its whole lifecycle first, then given the answer directly,
        // as if WeChat had replied.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return entry;
    }

    private static SendAuth.Resp authResp(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        // This is the code the login tests expect to see inside cc.OSCB.login.
        resp.code = "c0de";
        return resp;
    }

    @Test
    public void loginSendsTheAuthRequestAndHandsTheCodeToTheScript() {
        WXEntryActivity.StartAuthRequest("snsapi_userinfo", "wx_login");
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wx_login", req.state);

        WXEntryActivity entry = answer(authResp(BaseResp.ErrCode.ERR_OK, "wx_login"));

        assertEquals(List.of("cc.OSCB.login(\"c0de\");"), AppStartTest.scripts());
        // The entry activity finishes itself once the answer is handled.
        assertTrue(entry.isFinishing());
    }

    /** WeChat may start the entry activity in a fresh process, where Init has not run. */
    @Test
    public void loginCodeArrivesWhenWeChatStartsAFreshProcess() {
        // Clearing both statics puts the class in the state of a process where Init never ran.
        WXEntryActivity.api = null;
        WXEntryActivity.activity = null;
        Bundle resp = new Bundle();
        authResp(BaseResp.ErrCode.ERR_OK, "wx_login").toBundle(resp);
        // Serialises the answer as WeChat sends it, with the token key added to the bundle.
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = resp;
        // The message is sent from a context that reports WeChat's package name, as if WeChat
        // itself sent it.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);

        // The intent that send started is replayed into a new entry activity, whose creation alone
        // must deliver the code.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        assertEquals(List.of("cc.OSCB.login(\"c0de\");"), AppStartTest.scripts());
    }

    @Test
    public void loginAnswersThatAreNotOkOrNotOursGiveNoCode() {
        // A state other than wx_login, a denial and a cancel each finish the activity without
        // sending a code.
        assertTrue(answer(authResp(BaseResp.ErrCode.ERR_OK, "other")).isFinishing());
        assertTrue(answer(authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, "wx_login")).isFinishing());
        assertTrue(answer(authResp(BaseResp.ErrCode.ERR_USER_CANCEL, "wx_login")).isFinishing());
        assertEquals(List.of(), AppStartTest.scripts());
    }

    @Test
    public void registeredAppIdIsCarriedByTheNextRequest() {
        // app_id is static, so it is saved here and restored in finally to keep other tests on the
        // usual id.
        String appId = WXEntryActivity.app_id;
        WXEntryActivity.RegisterAppID("wx123");
        try {
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent registration = broadcasts.get(broadcasts.size() - 1);
            assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", registration.getAction());
            assertEquals("weixin://registerapp?appid=wx123", registration.getStringExtra("_mmessage_content"));
            WXEntryActivity.ShareToWeChat("hello", 1);
            assertEquals("weixin://sendreq?appid=wx123", sentToWeChat().getString("_mmessage_content"));
        } finally {
            WXEntryActivity.RegisterAppID(appId);
        }
    }

    @Test
    public void textGoesToTheChatForSceneOneElseToTheTimeline() {
        assertTrue(WXEntryActivity.ShareToWeChat("hello", 1));
        SendMessageToWX.Req chat = new SendMessageToWX.Req(sentToWeChat());
        // Scene 1 maps to a chat session, and the transaction is Share_Text_Type followed by the
        // scene number.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("Share_Text_Type1", chat.transaction);
        assertEquals("hello", ((WXTextObject) chat.message.mediaObject).text);

        assertTrue(WXEntryActivity.ShareToWeChat("hello", 0));
        SendMessageToWX.Req timeline = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("Share_Text_Type0", timeline.transaction);

        // Empty text is refused with false.
        assertFalse(WXEntryActivity.ShareToWeChat("", 1));
    }

    @Test
    public void linkIsSharedWithTheAppIconAsThumbnail() {
        // Scene 2 also goes to the timeline, as 0 does.
        assertTrue(WXEntryActivity.ShareLinkToWeChat("https://example.com/game", "Title", "Come and play", 2));

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals("https://example.com/game", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        assertEquals("Come and play", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The thumbnail only has to decode to a bitmap of non-zero width.
        assertTrue(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth() > 0);
    }

    private static void assertImageShared(SendMessageToWX.Req req) {
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap shared = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The 120×200 source comes out 432×768, which is 3.6 times wider and 3.84 times taller, so
        // the output is not scaled in proportion.
        assertEquals(432, shared.getWidth());
        assertEquals(768, shared.getHeight());
        byte[] thumb = req.message.thumbData;
        // FF D8 is the JPEG start-of-image marker, so the thumbnail is JPEG although the source is
        // PNG.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {thumb[0], thumb[1]});
        // The thumbnail is 90 wide, and image shares here go to the timeline.
        assertEquals(90, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    @Test
    public void localImageIsSharedScaledWithAJpegThumbnail() throws Exception {
        File file = new File(activity.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }

        assertTrue(WXEntryActivity.ShareImageToWeChat(file.getAbsolutePath()));

        assertImageShared(new SendMessageToWX.Req(sentToWeChat()));

        // A path with no file gives false.
        assertFalse(WXEntryActivity.ShareImageToWeChat(new File(activity.getCacheDir(), "none.png").getAbsolutePath()));
    }

    @Test
    public void netImageIsSavedSharedAndReported() {
        assertTrue(WXEntryActivity.ShareNetImgToWeChat(url("/share.png")));

        // The download is kept at share/youqian_share.jpg under external storage at its original
        // width of 120, apart from the scaled copy that is shared.
        File saved = new File(Environment.getExternalStorageDirectory(), "share/youqian_share.jpg");
        assertEquals(120, BitmapFactory.decodeFile(saved.getAbsolutePath()).getWidth());
        assertImageShared(new SendMessageToWX.Req(sentToWeChat()));
        // Success is reported to the script as the string true.
        assertEquals(List.of("cc.OSCB.shareResult(\"true\");"), AppStartTest.scripts());
    }

    @Test
    public void imageIsSavedToPhotosScannedAndReported() {
        assertTrue(WXEntryActivity.saveShareImgToPhoto(url("/share.png")));

        File saved = new File(Environment.getExternalStorageDirectory(), "share/youqian_share.jpg");
        // Saving keeps the original height of 200, inserts into the external images table and
        // broadcasts a scan of the saved file.
        assertEquals(200, BitmapFactory.decodeFile(saved.getAbsolutePath()).getHeight());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals(List.of("cc.OSCB.saveResult(\"true\");"), AppStartTest.scripts());
    }

    @Test
    public void failedDownloadsAndSharesReturnFalseAndTellTheScriptNothing() {
        // A not-found download makes both calls fail.
        assertFalse(WXEntryActivity.ShareNetImgToWeChat(url("/missing.png")));
        assertFalse(WXEntryActivity.saveShareImgToPhoto(url("/missing.png")));
        // With WeChat removed, even a good download ends in false.
        shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mm");
        assertFalse(WXEntryActivity.ShareNetImgToWeChat(url("/share.png")));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), AppStartTest.scripts());
    }

    @Test
    public void sdkMessagesAreLoggedUnderWeChatSdk() {
        WXEntryActivity.WXSDKLog("x");

        assertEquals("[WeChatSDK]:x", ShadowLog.getLogsForTag("WeChatSDK").get(0).msg);
    }
}
