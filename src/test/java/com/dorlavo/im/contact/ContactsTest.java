/*
 * Runs one end-to-end contact flow through AppRun's helpers. Ann signs up on the app, while Ben
 * and later Cal are SecondClient phones registered on standIn's HTTP side and socket. The test
 * finds Ben by phone and by name, sends a request that Ben accepts over HTTP, gives him a remark,
 * blacklists him, takes him off, puts him back through the picker, and then ignores Cal's request.
 * Its steps must run in order, because later ones reuse main, contacts, list, benRow and the
 * blacklist state built earlier. Each check polls with await or next for up to the given
 * milliseconds.
 */
package com.dorlavo.im.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ContactDesk;
import com.alsara.lib.stub.server.LoginDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.contact.search.SearchAppContactActivity;
import com.dorlavo.im.contact.verify.ApplyContactDetailActivity;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.myself.mydetails.EditNickNameActivity;
import com.dorlavo.im.setting.myself.privacysecurit.AddBlacklistMemberActivity;
import com.dorlavo.im.setting.myself.privacysecurit.MyBlacklistActivity;
import com.dorlavo.im.setting.myself.privacysecurit.PrivacySecurityActivity;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.f.d.facade.ChatRepository;
import com.lanvevo.facade.DataFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the contacts tab, A (Ann) finds B (Ben) by phone, sends a request with a
 * verification text that B's phone sees and accepts, and then has Ben in the contacts list.
 */
public class ContactsTest extends AppRun {

    @Test
    public void findRequestAndAccept() throws Exception {
        start();
        // The server certifies each user the app asks about (yxcer/uci).
        standIn.http().on("yxcer/uci", c -> {
            // Answers each id in the comma-separated "uids" with type "1"; e.g. "5,6" gives cl
            // [{uid "5", tp "1"}, {uid "6", tp "1"}].
            final JsonArray cl = new JsonArray();
            for (String uid : ModelReader.getString(c.data, "uids").split(",")) {
                cl.add(new JsonObject().put("uid", uid).put("tp", "1"));
            }
            return new JsonObject().put("cl", cl);
        });
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient ben = phone("13800000002", "Ben");
        // Set before Ann searches, so the search reply carries Ben's avatar.
        ben.http("yxuser/eset", new JsonObject().put("pt", "ben.png"));

        click(main.findViewById(R.id.main_tab_contact));
        // The contacts tab runs as a child activity of main, found under the id "liao_contact".
        final ContactsActivity contacts = (ContactsActivity) main.getLocalActivityManager().getActivity("liao_contact");
        click(contacts.getRightButton().getButtonRoot());
        final AddContactsActivity add = next(AddContactsActivity.class, 5000);
        click(add.getNavigationBar().getIvSearch());
        final SearchAppContactActivity search = next(SearchAppContactActivity.class, 5000);
        final EditText field = search.getSearchBar().getEditTextView();

        // Enter on an empty field: the code's own hint.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // With nothing typed, Enter shows the location_tag_empty toast.
        assertEquals(search.getString(R.string.location_tag_empty), ShadowToast.getTextOfLatestToast());

        // No phone was registered with this number, so the empty view shows search_no_result.
        field.setText("13900000009");
        final View empty = search.findViewById(R.id.evView);
        await(() -> empty.getVisibility() == View.VISIBLE
                && search.getString(R.string.search_no_result).equals(text(search, R.id.tv_search_empty)), 10000);

        field.setText("13800000002");
        final ListView results = search.findViewById(R.id.lv_result);
        await(() -> results.getAdapter().getCount() == 1, 10000);
        // A null convertView makes the adapter build a fresh row whose texts can be read.
        final View row = results.getAdapter().getView(0, null, results);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.tvGroupTitle)).getText().toString());
        // His record keeps the search reply's avatar ("pt") as his avatar.
        await(() -> ChatCache.getInstance().getInfo(ben.uid).isPresent()
                && "ben.png".equals(ChatCache.getInstance().getInfo(ben.uid).get().getAvatarUrl().orNull()), 10000);

        // Add: the request with a verification text reaches Ben's phone, which accepts it.
        click(row.findViewById(R.id.tvGroupOwnerFlag));
        final SendApplyAppContactActivity apply = next(SendApplyAppContactActivity.class, 5000);
        ((EditText) apply.findViewById(R.id.edt_apply_msg)).setText("Hi Ben, Ann here");
        click(apply.findViewById(R.id.btn_send_request));
        await(apply::isFinishing, 10000);
        // Ben's socket receives an "HM" push whose data holds cursorPage.
        assertTrue(ben.next("HM", 10000).getBundle("data").has("cursorPage"));
        // Page 1 of Ben's requests; the first one must come from Ann's uid ("fuid") and carry her
        // text.
        final JsonObject requests = ben.http("yxct/getacal", new JsonObject().put("pn", 1)).getBundle("data");
        final JsonObject request = requests.getArray("ul").getBundle(0);
        assertEquals(account.uid, ModelReader.getLong(request, "fuid"));
        final JsonObject message = request.getArray("msg").getBundle(0);
        assertEquals("Hi Ben, Ann here", ModelReader.getString(message, "msg"));
        // res 1 accepts the request named by the message's aid, with an empty remark.
        ben.http("yxct/aore", new JsonObject().put("aid", ModelReader.getLong(message, "aid")).put("res", 1).put("rmk", ""));

        await(() -> DataFacade.getInstance().hasItem(ben.uid), 10000);
        // Ben's certification is stored, under his id, for the app's next start.
        await(() -> ChatRepository.getInstance().loadUser(ben.uid).getGroupId() == ben.uid, 10000);
        assertTrue(standIn.desk(ContactDesk.class).contactsOf(ben.uid).contains(account.uid));
        // Leaving the contacts tab and coming back makes its list reload with Ben.
        click(main.findViewById(R.id.main_tab_chat));
        final ListView list = contacts.findViewById(R.id.lv_friends);
        // performClick returns true only when the tab has a click listener.
        assertTrue(main.findViewById(R.id.main_tab_contact).performClick());
        // Once the rows change, before the side bar's letters are built, the list knows of Ben's row.
        final int[] known = new int[1];
        // The task is posted through ChatCacheManager and then ThreadUtils.runOnUiThread, and
        // captures the row count at that point; the one-element array lets the lambda write it.
        ChatCacheManager.getInstance().post(() -> ThreadUtils.runOnUiThread(() -> known[0] = list.getCount()));
        await(() -> list.getAdapter().getCount() == 2, 10000);
        await(() -> known[0] != 0, 10000);
        // Two rows: position 0 opens the new-contacts screen and position 1 is Ben.
        assertEquals(2, known[0]);
        final View benRow = list.getAdapter().getView(1, null, list);
        assertEquals("Ben", ((TextView) benRow.findViewById(R.id.tvContactName)).getText().toString());
        // The side bar letter for the name Ben.
        assertEquals("B", ((TextView) benRow.findViewById(R.id.catalog)).getText().toString());

        // By name the search finds Ben as a contact (a stranger's name needs four characters).
        click(contacts.getRightButton().getButtonRoot());
        click(next(AddContactsActivity.class, 5000).getNavigationBar().getIvSearch());
        final SearchAppContactActivity byName = next(SearchAppContactActivity.class, 5000);
        byName.getSearchBar().getEditTextView().setText("Ben");
        final ListView named = byName.findViewById(R.id.lv_result);
        await(() -> named.getAdapter().getCount() == 1, 10000);
        assertEquals("Ben", ((TextView) named.getAdapter().getView(0, null, named).findViewById(R.id.tvGroupTitle)).getText().toString());
        byName.finish();

        // A gives Ben the remark "Benny" from his profile (his chat, its title, the remark row).
        click(benRow.findViewById(R.id.rlContent));
        // Tapping rlContain in the chat opens Ben's profile.
        click(next(PersonalChatActivity.class, 5000).findViewById(R.id.rlContain));
        final NewPersonDetailActivity profile = next(NewPersonDetailActivity.class, 5000);
        click(profile.findViewById(R.id.rl_info_remark));
        final EditNickNameActivity edit = next(EditNickNameActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("Benny");
        click(edit.getRightButton().getButtonRoot());
        // standIn keeps the remark per pair of owner and contact.
        await(() -> "Benny".equals(standIn.desk(ContactDesk.class).remarkOf(account.uid, ben.uid)), 10000);
        await(edit::isFinishing, 10000);
        // Robolectric does not deliver activity results on its own, so edit's result code and
        // intent are handed to profile before its remark row is read.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Benny", text(profile, R.id.tv_info_remark));
        click(main.findViewById(R.id.main_tab_chat));
        // Returning to the contacts tab reloads its list, which should now name Ben by his remark.
        click(main.findViewById(R.id.main_tab_contact));
        await(() -> "Benny".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvContactName)).getText().toString()), 10000);
        // Opened again, his profile shows the remark, with his own name on the nickname line.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.rlContent));
        click(next(PersonalChatActivity.class, 5000).findViewById(R.id.rlContain));
        final NewPersonDetailActivity again = next(NewPersonDetailActivity.class, 5000);
        await(() -> "Benny".equals(text(again, R.id.tv_info_remark)), 10000);
        // The nickname line is the person_detail_nickname label followed by his own name.
        assertEquals(again.getString(R.string.person_detail_nickname) + "Ben", text(again, R.id.tv_info_nickname));

        // A blacklists Ben from the profile's menu (his remark is no blacklist flag), which then
        // offers to take him off; the blacklist screen (me, privacy) lists him, and its
        // long-press item takes him off again.
        click(again.getRightButton().getButtonRoot());
        // Before Ben is on the blacklist, the menu's first item offers add_black_list_member.
        assertEquals(again.getString(R.string.add_black_list_member),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_secured_chat)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_send_secured_chat));
        // Confirms the dialog with the join_in button.
        clickInDialog(again.getString(R.string.join_in));
        await(() -> standIn.desk(ContactDesk.class).blacklistOf(account.uid).contains(ben.uid), 10000);
        // The profile reloads as the stand-in's record of him ("ib") comes in.
        await(() -> {
            // Each poll reopens the menu, reads its first item and dismisses the dialog, so the
            // next poll starts with no dialog open.
            click(again.getRightButton().getButtonRoot());
            final TextView offered = ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_secured_chat);
            ShadowDialog.getLatestDialog().dismiss();
            return again.getString(R.string.remove_the_blacklist).equals(offered.getText().toString());
        }, 10000);
        again.finish();
        // The privacy screen is reached from the settings tab.
        click(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.item_privacy_security));
        click(next(PrivacySecurityActivity.class, 5000).findViewById(R.id.rlMyBlackList));
        final MyBlacklistActivity blacklist = next(MyBlacklistActivity.class, 5000);
        final ListView blocked = blacklist.findViewById(R.id.lvMain);
        // entries counts only rows with an item, so this waits for exactly Ben's row.
        await(() -> entries(blocked) == 1, 10000);
        // Read at position 1, the blacklist row shows his remark, not his name.
        final View blockedRow = blocked.getAdapter().getView(1, null, blocked);
        assertEquals("Benny", ((TextView) blockedRow.findViewById(R.id.tvName)).getText().toString());
        blockedRow.findViewById(R.id.rlContent).performLongClick();
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The first item of the long-press dialog takes him off the blacklist.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        await(() -> !standIn.desk(ContactDesk.class).blacklistOf(account.uid).contains(ben.uid)
                && entries(blocked) == 0, 10000);
        // Its add row opens the picker; Ben, checked on its contacts tab, goes back on the list.
        click(blacklist.findViewById(R.id.llAddBlacklist));
        final AddBlacklistMemberActivity picker = next(AddBlacklistMemberActivity.class, 5000);
        ((ViewPager) picker.findViewById(R.id.vp)).setCurrentItem(1);
        final ListView picks = picker.findViewById(R.id.lvContact);
        // The adapter can be null until the page loads, so it is checked before its count.
        await(() -> picks.getAdapter() != null && picks.getAdapter().getCount() > 0, 10000);
        // Ben is Ann's only contact, so the first row is his.
        picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 0);
        click(picker.getRightButton().getButtonRoot());
        clickInDialog(picker.getString(R.string.ok));
        // Confirming brings up a MyBlacklistActivity, which must list him again.
        final ListView listed = next(MyBlacklistActivity.class, 10000).findViewById(R.id.lvMain);
        await(() -> entries(listed) == 1 && standIn.desk(ContactDesk.class).blacklistOf(account.uid).contains(ben.uid), 10000);

        // C's request, declined (ignored) on A's requests screen, leaves C out of A's contacts.
        final SecondClient cal = phone("13800000003", "Cal");
        // Cal asks Ann directly over HTTP, with tuid set to her uid.
        cal.http("yxct/aoa", new JsonObject().put("tuid", account.uid).put("msg", "Hi Ann, Cal here"));
        click(main.findViewById(R.id.main_tab_contact));
        // Row 0 of the contacts list opens the new-contacts screen.
        click(list.getAdapter().getView(0, null, list));
        final NewContactActivity newContacts = next(NewContactActivity.class, 5000);
        // The requests list is found by walking the window's views, not by id.
        final ListView applies = listIn(newContacts.getWindow().getDecorView());
        await(() -> applies.getAdapter().getCount() == 1, 10000);
        click(applies.getAdapter().getView(0, null, applies));
        final ApplyContactDetailActivity detail = next(ApplyContactDetailActivity.class, 5000);
        assertEquals("Cal", text(detail, R.id.tv_nick_name));
        // Ignoring the request closes the detail screen.
        click(detail.findViewById(R.id.btn_ignore));
        await(detail::isFinishing, 10000);
        assertFalse(standIn.desk(ContactDesk.class).contactsOf(account.uid).contains(cal.uid));
        // Neither standIn nor the app's DataFacade keeps Cal as a contact.
        assertFalse(DataFacade.getInstance().hasItem(cal.uid));
    }

    /** The rows of a list that hold an entry (its headers and footers left out). */
    private static int entries(ListView list) {
        int entries = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                entries++;
            }
        }
        return entries;
    }

    /** The first ListView under the view. */
    private static ListView listIn(View view) {
        // Searches depth-first, checking the view itself and then each child in order, so the
        // first ListView found in that order is returned.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // null when the tree holds no ListView.
        return null;
    }

    /** Another phone signs up through the stand-in's HTTP side and logs in on the socket. */
    private SecondClient phone(String phone, String nickname) throws Exception {
        final SecondClient client = new SecondClient(standIn);
        // The country code, and the phone number as a long, are reused for both the code request
        // and registration.
        final JsonObject number = new JsonObject().put("cc", 86).put("mid", Long.parseLong(phone));
        // Asks standIn to send a login code to the number.
        client.http("yxsms/send", number);
        // Registers with the nickname and with the code that standIn's LoginDesk records as sent
        // to that number; the reply data holds uid and tk.
        final JsonObject reply = client.http("yxuser/regst", number.put("unk", nickname)
                .put("c", standIn.desk(LoginDesk.class).codeSentTo("86", phone))).getBundle("data");
        // Logs the socket in with the new uid and the token tk.
        client.connect(ModelReader.getLong(reply, "uid"), ModelReader.getString(reply, "tk"));
        return client;
    }
}
