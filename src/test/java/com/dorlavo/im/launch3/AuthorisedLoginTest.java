package com.dorlavo.im.launch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.AppsDesk;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.NetworkGroupDetailActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.scan.ScanActivity;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.setting.myself.authorize.AuthorizeLoginResultActivity;
import com.dorlavo.im.utils.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvevo.f.sync.GroupAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;


/**
 * An outside app the stand-in knows asks for authorised login. A sees its name; going
 * back leaves no grant and tells the app 40017; allowing it records the grant, and the app gets
 * the grant's code back. A login code the run draws is scanned from the main tabs' menu; A
 * confirms it and the stand-in gets the code's check and then its confirm. A scanned channel link
 * opens the chat of the channel A is in, and the join screen of one A is not in.
 */
public class AuthorisedLoginTest extends AppRun {

    @Test
    public void allowingAnOutsideAppRecordsTheGrant() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000161", "Ann");
        final AppsDesk desk = standIn.desk(AppsDesk.class);
        final Application app = RuntimeEnvironment.getApplication();

        AuthActivity auth = ask();
        assertEquals("Photo Book", text(auth, R.id.launch_app_name));
        assertEquals("Ann", text(auth, R.id.user_name));
        auth.onBackPressed();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.photobook.cxapi.CXEntryActivity", result.getComponent().getClassName());
        assertEquals(40017, result.getIntExtra("LAUNCH_RESULT_CODE", 0));
        assertTrue(desk.grants(account.uid).isEmpty());

        auth = ask();
        assertFalse(text(auth, R.id.bt_agree_auth).isEmpty());
        click(auth.findViewById(R.id.bt_agree_auth));
        await(() -> !desk.grants(account.uid).isEmpty(), 10000);
        final Intent[] answer = new Intent[1];
        await(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        result = answer[0];
        final AppsDesk.Grant grant = desk.grants(account.uid).get(0);
        assertEquals("c1", grant.clientId);
        assertEquals(0, result.getIntExtra("LAUNCH_RESULT_CODE", -1));
        assertEquals(grant.code, result.getStringExtra("LAUNCH_ACCESS_CODE"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final ExploreActivity explore = (ExploreActivity) tab(main, MainTabActivity.TAB_GAME);
        // Robolectric's activity shadow answers getParent() from a field the tab host doesn't set.
        shadowOf(explore).setParent(main);
        // A fresh login code until the scanner reads one (ZXing misreads about 1 in 100 drawn codes).
        final String code = scan(main, explore, () -> "http://127.0.0.1/authlg/" + desk.loginCode())
                .substring("http://127.0.0.1/authlg/".length());
        final AuthorizeLoginResultActivity confirm = next(AuthorizeLoginResultActivity.class, 10000);
        assertEquals(1, desk.scans(code).size());
        assertFalse(text(confirm, R.id.btnLogin).isEmpty() || text(confirm, R.id.btnCancelLogin).isEmpty());
        click(confirm.findViewById(R.id.btnLogin));
        await(() -> desk.scans(code).size() == 2, 10000);
        assertEquals(account.uid, (long) desk.scans(code).get(1));
        await(() -> confirm.getString(R.string.success_login).equals(toast()), 10000);

        // A channel's link, scanned (yxsurl/getibh): A is in Bob's channel, whose chat opens; a
        // link that names no room gets the code's message for 1002.
        final SecondClient bob = contact("86", "13800000162", "Bob");
        bob.http("yxroom/cretcn", new JsonObject().put("rn", "Bob TV").put("cp", 1).put("cu", "bobtv").put("uids", "" + account.uid));
        final long channel = standIn.desk(GroupDesk.class).byName("Bob TV").id;
        await(() -> GroupAgent.getInstance().getGroup(channel).isPresent(), 10000);
        scan(main, explore, () -> AppUtils.getChannelLinkPrefix() + "nosuch");
        await(() -> main.getString(R.string.response_error_code_1002).equals(toast()), 10000);
        scan(main, explore, () -> AppUtils.getChannelLinkPrefix() + "bobtv");
        assertEquals(channel, next(GroupChatActivity.class, 10000).getIntent().getLongExtra("INTENT_KEY_GROUPID", 0));
        // One A is not in goes on to yxroom/inf: the join screen shows its introduction and the join
        // button (the room's id, which the join sends, is read hidden).
        bob.http("yxroom/cretcn", new JsonObject().put("rn", "Bob News").put("cp", 1).put("cu", "bobnews").put("rdes", "daily").put("uids", ""));
        scan(main, explore, () -> AppUtils.getChannelLinkPrefix() + "bobnews");
        final NetworkGroupDetailActivity join = next(NetworkGroupDetailActivity.class, 10000);
        assertEquals("daily", text(join, R.id.tvGroupInfoDesc));
        assertEquals(join.getString(R.string.liji_into), text(join, R.id.btnGroupDetailDropOut));
    }

    /** Scans the text from the main tabs' menu: the scanner's camera sees it (its luminance plane drawn by ZXing). */
    /** Shows the scanner camera frames of the texts until it reads one; returns the text read. */
    private String scan(MainTabActivity main, ExploreActivity explore, Supplier<String> texts) throws Exception {
        click(explore.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_scan_qrcode));
        final ScanActivity scan = next(ScanActivity.class, 10000);
        final Camera camera = Camera.open();
        final Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        for (int tries = 0; tries < 20 && !scan.isFinishing(); tries++) {
            text = texts.get();
            final BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            final byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int i = 0; i < size.width * size.height; i++) {
                frame[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 255;
            }
            scan.onPreviewFrame(frame, camera);
        }
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return text;
    }

    private AuthActivity ask() throws InterruptedException {
        final Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse("metoo://metoo.sdk/launch"))
                .putExtra("LAUNCH_TYPE", 0).putExtra("APP_ID", "c1")
                .putExtra("PACKAGE_NAME", "com.example.photobook");
        Robolectric.buildActivity(LoadingLaunchActivity.class, ask).setup();
        return next(AuthActivity.class, 10000);
    }
}
