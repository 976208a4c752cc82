package com.dorlavo.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.dorlavo.im.setting.myself.MySettingActivity;
import com.dorlavo.im.setting.myself.MoreSettingActivity;
import com.dorlavo.im.setting.myself.ClearCacheActivity;
import com.dorlavo.im.setting.myself.aboutme.AboutMeActivity;
import com.dorlavo.im.setting.myself.chatsetting.AutoLoadSettingActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatBgPreviewActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatSettingActivity;
import com.dorlavo.im.setting.myself.chatsetting.GlobalChatRoomBackgroundSettingActivity;
import com.dorlavo.im.setting.myself.feedback.FeedbackActivity;
import com.dorlavo.im.setting.myself.feedback.FeedbackTypeActivity;
import com.dorlavo.im.setting.myself.msgsetting.SetMsgNotificationActivity;
import com.dorlavo.im.setting.myself.msgsetting.SetQuietPeriodActivity;
import com.lanvevo.facade.AccountFacade;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import java.util.Locale;
import com.dorlavo.im.setting.myself.languagepackage.LanguageActivity;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.setting.myself.mydetails.EditMyNickNameActivity;
import com.dorlavo.im.setting.myself.privacysecurit.DisPlayLastOnlineTimeActivity;
import com.dorlavo.im.setting.myself.privacysecurit.PrivacySecurityActivity;
import com.dorlavo.im.setting.myself.privacysecurit.StrangerMsgSettingActivity;
import com.dorlavo.im.setting.myself.privacysecurit.contactverify.SetContactVerifyActivity;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.lib.stub.server.SettingsDesk;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import android.widget.RadioButton;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.dorlavo.im.setting.myself.privacysecurit.BindingEmailActivity;
import com.dorlavo.im.setting.myself.privacysecurit.CreateGestureActivity;
import com.dorlavo.im.setting.myself.privacysecurit.GesturePwdActivity;
import com.dorlavo.im.setting.myself.privacysecurit.OnlineDevicesInfoActivity;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import android.widget.Switch;
import com.lanvevo.app.ChatHistoryStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Me and settings, from the app's start: A signs up, opens the me tab and works its
 * settings screens; B (another phone) sees what A changed.
 */
public class MeAndSettingsTest extends AppRun {

    @Test
    public void meAndSettings() throws Exception {
        start();
        // The account field compared against below is expected to reflect this sign-up as the
        // scenario goes on.
        MainTabActivity main = signUp("86", "13800000021", "Ann");
        MySettingActivity me = meTab(main);

        click(me.findViewById(R.id.avatar_row));
        MyInfomationActivity info = next(MyInfomationActivity.class, 5000);
        click(info.findViewById(R.id.rl_nickname));
        EditMyNickNameActivity edit = next(EditMyNickNameActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("");
        click(edit.getRightButton().getButtonRoot());
        // An empty nickname is refused with a toast, and the edit screen stays open for the second
        // attempt.
        assertEquals(edit.getString(R.string.hint_edit_nickname_is_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edtNickName)).setText("Annie");
        click(edit.getRightButton().getButtonRoot());
        await(edit::isFinishing, 10000);
        assertEquals("Annie", ChatHistoryStore.getInstance().getNickname());
        assertEquals("Annie", account.nickname);

        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000022", "Bob");
        JsonObject reply = bob.http("yxuser/otherinf", new JsonObject().put("tuid", account.uid));
        assertEquals("Annie", reply.getBundle("data").getString("unk"));
        // The avatar is set while the info screen is still open, because the album and crop
        // results are delivered to it.
        avatar(info);
        info.finish();
        // Back on the main tabs, the me tab resumes and shows the new name and avatar.
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        ViewGroup row = me.findViewById(R.id.avatar_row);
        assertTrue(withText(row, "Annie", false) != null);
        // The row's image URL ends with the account's stored avatar path, which ties the view to
        // the upload just done.
        assertTrue(((CustomRoundImage) row.getChildAt(0)).getURL().endsWith(account.avatar));

        // Privacy and security: strangers' messages are refused, the first contact-verification
        // switch turns, the last online time shows to contacts only.
        click(me.findViewById(R.id.item_privacy_security));
        PrivacySecurityActivity privacy = next(PrivacySecurityActivity.class, 5000);
        click(privacy.findViewById(R.id.rlStrangerMsgSetting));
        StrangerMsgSettingActivity stranger = next(StrangerMsgSettingActivity.class, 5000);
        click(stranger.findViewById(R.id.rlNotAccept));
        await(stranger::isFinishing, 10000);
        SettingsDesk desk = standIn.desk(SettingsDesk.class);
        // The desk keeps the stranger-message choice as the string "0", and the local notify
        // settings turn it into the DISABLE status.
        assertEquals("0", desk.settingsOf(account.uid).values.getString("esm"));
        assertEquals(ToggleState.DISABLE, settings().getStatus());

        click(privacy.findViewById(R.id.rl_contact_verify));
        SetContactVerifyActivity verify = next(SetContactVerifyActivity.class, 5000);
        Switch friending = verify.findViewById(R.id.switch_method_for_friending);
        // The initial switch state is not fixed by the test, so the expected value comes from it.
        // Unchecked means turned is true after the click, and the desk should then read "1".
        boolean turned = !friending.isChecked();
        friending.performClick();
        // This waits until the key exists on the desk, so the comparison that follows never reads
        // a value that has not arrived yet.
        await(() -> desk.settingsOf(account.uid).values.has("eaca"), 10000);
        assertEquals(turned ? "1" : "0", desk.settingsOf(account.uid).values.getString("eaca"));
        // The local mirror of the same switch is read through isSoundEnabled2 and must settle to
        // the same turned value.
        await(() -> settings().isSoundEnabled2() == turned, 5000);
        // Turned off again: B, a stranger, can neither send A a message nor a request by user id.
        friending.performClick();
        // The second click returns the switch to off, and B only tries to reach A once the desk
        // reports off.
        await(() -> desk.settingsOf(account.uid).isOff("eaca"), 10000);
        bob.send("TM", new JsonObject().put("uuid", "to-ann").put("rmtp", 1).put("mstuid", account.uid));
        // Both B's message and B's request by user id must come back with the refusal codes
        // asserted here, and the chat desk must hold no message from B to A.
        assertEquals("3", bob.next("ERRTM", 10000).getString("r"));
        assertEquals("1", bob.http("yxct/aoa", new JsonObject().put("tuid", account.uid).put("fc", 1)).getString("r"));
        assertTrue(standIn.desk(ChatDesk.class).messages(bob.uid, account.uid).isEmpty());
        verify.finish();

        click(privacy.findViewById(R.id.rlShowLastTime));
        DisPlayLastOnlineTimeActivity lastOnline = next(DisPlayLastOnlineTimeActivity.class, 5000);
        click(lastOnline.findViewById(R.id.rlVisibleToContacts));
        // The radio button is checked only after the screen has applied the choice, so waiting on
        // it orders the desk check after the save.
        await(() -> ((RadioButton) lastOnline.findViewById(R.id.rbVisibleToContacts)).isChecked(), 10000);
        assertEquals(ProfileVisibility.VISIBLE_TO_CONTACTS.getValue(), desk.settingsOf(account.uid).lastOnlineVisibility);
        assertEquals(ProfileVisibility.VISIBLE_TO_CONTACTS, settings().getLastActiveTimeVisibility());
        // B, no contact of A's, sees A (online) only as "been online recently".
        JsonObject seen = bob.http("yxuser/getstas", new JsonObject().put("tuid", account.uid)).getBundle("data");
        // The two fields are joined into one string so that a single assertion reports both of
        // them when it fails.
        assertEquals("0/0", seen.getString("ol") + "/" + seen.getString("ft"));
        lastOnline.finish();

        click(privacy.findViewById(R.id.rlOnlineDevicesInfo));
        OnlineDevicesInfoActivity devices = next(OnlineDevicesInfoActivity.class, 5000);
        await(() -> "127.0.0.1".equals(text(devices, R.id.tvIP)), 10000);
        devices.finish();

        // More settings: sound, quiet period, auto-download and the chat background change; a
        // feedback text reaches the stand-in; about and clear cache open.
        click(me.findViewById(R.id.item_setting));
        MoreSettingActivity more = next(MoreSettingActivity.class, 5000);
        click(more.findViewById(R.id.item_msg_notification));
        SetMsgNotificationActivity notify = next(SetMsgNotificationActivity.class, 5000);
        // The current value is recorded before toggling so the check works from either start. It
        // is reused after the restart to prove the change persisted.
        boolean sound = settings().isSoundNotificationEnabled();
        notify.findViewById(R.id.sb_voice).performClick();
        await(() -> settings().isSoundNotificationEnabled() != sound, 10000);
        click(notify.findViewById(R.id.rl_no_disturbing));
        SetQuietPeriodActivity quiet = next(SetQuietPeriodActivity.class, 5000);
        ((Switch) quiet.findViewById(R.id.swQuietPeriod)).setChecked(true);
        click(quiet.getRightButton().getButtonRoot());
        await(() -> settings().isQuietPeriodEnabled(), 10000);
        notify.finish();

        click(more.findViewById(R.id.item_auto_download));
        AutoLoadSettingActivity autoLoad = next(AutoLoadSettingActivity.class, 5000);
        // As with the sound switch, the starting value is kept so the await and the check after
        // the restart compare against its inverse.
        boolean auto = AutoDownloadManager.getInstance().isAutoDownload();
        autoLoad.findViewById(R.id.sb_auto_load_file).performClick();
        await(() -> AutoDownloadManager.getInstance().isAutoDownload() != auto, 5000);
        autoLoad.finish();

        click(more.findViewById(R.id.item_chat_setting));
        ChatSettingActivity chatSetting = next(ChatSettingActivity.class, 5000);
        click(chatSetting.findViewById(R.id.item_chat_background_setting));
        GlobalChatRoomBackgroundSettingActivity background = next(GlobalChatRoomBackgroundSettingActivity.class, 5000);
        GridView grid = background.findViewById(R.id.gv_image_list);
        // The grid needs more than two entries because entry 2 is clicked next.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2, 10000);
        grid.performItemClick(null, 2, 2);
        ChatBgPreviewActivity preview = next(ChatBgPreviewActivity.class, 5000);
        await(() -> preview.findViewById(R.id.llBottomBar).getVisibility() == View.VISIBLE, 10000);
        click(preview.findViewById(R.id.btnConfirm));
        await(preview::isFinishing, 10000);
        // Robolectric does not route a finished activity's result back by itself. The preview's
        // result intent is therefore handed to the background screen as the answer to the request
        // it started.
        shadowOf(background).receiveResult(shadowOf(background).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The chosen background, entry 2, shows up as "bg/2" in the account service's stored
        // value.
        await(() -> AccountFacade.getService().getValue().contains("bg/2"), 10000);
        click(chatSetting.findViewById(R.id.item_clear_cache));
        next(ClearCacheActivity.class, 5000).finish();
        chatSetting.finish();

        click(more.findViewById(R.id.item_help));
        AboutMeActivity about = next(AboutMeActivity.class, 5000);
        // The about screen's version text must contain the version string the app build carries.
        assertTrue(text(about, R.id.tv_app_version).contains("1.0.13"));
        about.finish();
        click(more.findViewById(R.id.item_feedback));
        click(next(FeedbackTypeActivity.class, 5000).findViewById(R.id.item_other_question));
        FeedbackActivity feedback = next(FeedbackActivity.class, 5000);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("Stickers are slow to load");
        click(feedback.getRightButton().getButtonRoot());
        await(() -> desk.settingsOf(account.uid).feedback.contains("Stickers are slow to load"), 10000);

        // Gesture lock: no email is bound, so the lock is set from the email hint's own link; the
        // pattern is drawn twice. The next start asks for it and refuses a wrong one.
        click(privacy.findViewById(R.id.rlGestureLock));
        // This reuses the privacy screen opened earlier, which is still alive because it was never
        // finished.
        GesturePwdActivity gesture = next(GesturePwdActivity.class, 5000);
        click(gesture.findViewById(R.id.rlSetGestureLock));
        BindingEmailActivity bindHint = next(BindingEmailActivity.class, 10000);
        click(bindHint.findViewById(R.id.tv_setting_password));
        CreateGestureActivity create = next(CreateGestureActivity.class, 5000);
        // Cells are numbered row times three plus column, so 0, 1, 2 is the top row, 4 the centre
        // and 6, 7, 8 the bottom row, which traces a Z.
        int[] z = {0, 1, 2, 4, 6, 7, 8};
        draw(create.findViewById(R.id.gesturepwd_unlock_lockview), z);
        // The second drawing confirms the first. The create screen finishes only when the two
        // drawings match, and the pattern is then saved.
        draw(create.findViewById(R.id.gesturepwd_unlock_lockview), z);
        assertTrue(create.isFinishing());
        assertTrue(GestureKeyStore.getInstance().hasSavedPattern());

        // With a pattern saved, the launch opens on the unlock screen, which is what the cast
        // relies on.
        UnlockGesturePwdActivity unlock = (UnlockGesturePwdActivity) launch();
        // Cells 0, 3, 6, 7 run down the left column and then right, a wrong pattern. The screen
        // reports the remaining tries as "4" and stays open.
        draw(unlock.findViewById(R.id.gesturepwd_unlock_lockview), new int[]{0, 3, 6, 7});
        assertEquals(String.format(unlock.getString(R.string.you_can_only_try), "4"),
                text(unlock, R.id.gesturepwd_unlock_text));
        assertFalse(unlock.isFinishing());
        draw(unlock.findViewById(R.id.gesturepwd_unlock_lockview), z);
        // The right pattern lets the app through to the main tabs.
        main = next(MainTabActivity.class, 10000);

        // After the restart the settings are as A left them; the language goes to Simplified
        // Chinese and back to Auto (English here), each time restarting the app.
        assertTrue(settings().isSoundNotificationEnabled() != sound && settings().isQuietPeriodEnabled());
        assertEquals(!auto, AutoDownloadManager.getInstance().isAutoDownload());
        assertTrue(AccountFacade.getService().getValue().contains("bg/2"));
        assertEquals(ProfileVisibility.VISIBLE_TO_CONTACTS, settings().getLastActiveTimeVisibility());
        // Per the test's comment, entry 1 is Simplified Chinese and entry 0 is Auto. Each switch
        // restarts the app, so the returned MainTabActivity replaces the old one.
        main = language(main, 1, z);
        assertEquals(Locale.CHINA, main.getResources().getConfiguration().locale);
        main = language(main, 0, z);
        assertEquals(Locale.ENGLISH.getLanguage(), main.getResources().getConfiguration().locale.getLanguage());
    }

    /** Me tab, settings, language: picks the list's entry and saves; the app restarts to the lock. */
    private MainTabActivity language(MainTabActivity main, int entry, int[] pattern) throws Exception {
        click(meTab(main).findViewById(R.id.item_setting));
        click(next(MoreSettingActivity.class, 5000).findViewById(R.id.item_language));
        LanguageActivity language = next(LanguageActivity.class, 5000);
        ListView list = language.findViewById(R.id.lv_language);
        // The click lands on a row view built by the adapter for that position, not on a child of
        // the list.
        click(list.getAdapter().getView(entry, null, list));
        click(language.getRightButton().getButtonRoot());
        // Saving a language restarts the app, and because a pattern is saved the lock comes first,
        // so this helper needs a saved pattern.
        UnlockGesturePwdActivity unlock = next(UnlockGesturePwdActivity.class, 10000);
        draw(unlock.findViewById(R.id.gesturepwd_unlock_lockview), pattern);
        return next(MainTabActivity.class, 10000);
    }

    /** Drags a finger over the pattern's cells (row * 3 + column) as a user does. */
    private static void draw(View lock, int[] cells) {
        // The lock view is split into a 3 by 3 grid of equal cells measured from its current size.
        float cellWidth = lock.getWidth() / 3f;
        float cellHeight = lock.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The touch point is the cell's centre. For cell 4 on a 300 by 300 view, the cell
            // width is 100, so x = (1 + 0.5) * 100 = 150 and y = 150.
            float x = (cells[i] % 3 + 0.5f) * cellWidth;
            float y = (cells[i] / 3 + 0.5f) * cellHeight;
            // Only the first cell starts the gesture and every later cell extends it. An empty
            // array sends no events at all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share the same down time while the event time grows by one millisecond
            // per cell, so the events stay in order.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == cells.length - 1) {
                // The finger lifts at the last cell's point, which ends the pattern. A one-cell
                // pattern gets a down followed directly by an up.
                lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idling the main looper runs the callbacks posted by the lock view, so assertions made
        // right after drawing see the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotifySettings settings() {
        // The cast assumes the history store holds its notify settings as a NotifySettings.
        return (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
    }

    private void avatar(MyInfomationActivity info) throws Exception {
        // A picks a PNG from the album for its avatar; the edit screen hands the image back.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A 64 by 64 RGB PNG, all black as a new image is, is written first so that the app has a
        // real file to read back.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        click(info.findViewById(R.id.rl_avatar));
        // Tapping the avatar row opens a dialog whose album row starts the picker.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_album));
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker's result carries the chosen paths as a string list under the key the info
        // screen reads.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "INTENT_KEY_PASSPHOTOURLLIST", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // After the album result the screen starts a crop step, whose result points back at the
        // same PNG file.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(png)));
        // This waits until the upload is finished, which means the account holds a non-empty
        // avatar path equal to the store's portrait URL. The 20 second limit covers the upload.
        await(() -> account.avatar != null && !account.avatar.isEmpty()
                && account.avatar.equals(ChatHistoryStore.getInstance().getPortraitUrl()), 20000);
    }

    private MySettingActivity meTab(MainTabActivity main) {
        click(main.findViewById(R.id.main_tab_setting));
        // Tapping the tab makes its activity the local activity manager's current one, and the
        // cast expects the settings tab to be a MySettingActivity.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        return (MySettingActivity) tab;
    }
}
