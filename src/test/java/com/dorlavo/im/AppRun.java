package com.dorlavo.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.LoginDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.alsara.lib.stub.server.StandIn;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.login.PhoneLoginActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.splash.AppInitializer;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.sealing.BaseUrlLoader;
import com.dorlavo.im.virtual.SetAvatarNicknameActivity;
import com.dorlavo.im.virtual.VerifyActivity;
import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SqlCipherShadows;
import com.lanvevo.facade.DataFacade;

import org.junit.After;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app run from its start against the chat server's stand-in, for the app's tests: extend it,
 * call {@link #start()} (stand-in up, the app's server setting and request key set, the launcher's
 * SplashActivity to the first screen), then {@link #signUp} for "account A logged in, nickname
 * Ann" on the main tabs. Screens the app opens are taken up with {@link #next}; {@link #await}
 * lets the app's threads and main looper run until a condition holds.
 * <pre>
 * public class MyTest extends AppRun {
 *     &#64;Test public void test() throws Exception {
 *         start();
 *         MainTabActivity main = signUp("86", "13800000001", "Ann");
 *         Account ann = account;                       // the stand-in's account: uid, token, ...
 *         SecondClient bob = new SecondClient(standIn); // another phone
 *     }
 * }
 * </pre>
 * The stand-in stops after each test. The app's own singletons live on within the test JVM, as
 * in a phone's app process: {@code mvn test} runs each AppRun class in a JVM of its own (the
 * category AppRun, pom.xml), and a class starts the app once (one test, or one start per class).
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.class)
@Config(shadows = {SqlCipherShadows.ShadowOpenHelper.class, SqlCipherShadows.ShadowDatabase.class,
        DeviceSettingsShadow.class, LocalActivityShadow.class}, instrumentedPackages = {"net.sqlcipher"})
public abstract class AppRun {

    private static boolean started;
    private static volatile Throwable crash;

    /** The chat server's stand-in the app talks to. */
    protected StandIn standIn;
    /** The account signUp made or the last login used, as the stand-in holds it. */
    protected Account account;

    /**
     * Starts the stand-in, puts its address in the app's server setting and the request key in the
     * app's key store with its encryption switch off (the server keys are scrambled: no key
     * exchange), grants storage, and launches SplashActivity as the launcher does.
     * Returns the first screen the splash opens (PhoneLoginActivity, or MainTabActivity when
     * logged in).
     */
    protected Activity start() throws IOException, InterruptedException {
        assertFalse("the app was started in this JVM before: one AppRun start per test class", started);
        started = true;
        // What the phone does with an exception no thread catches, behind the app's CrashHandler:
        // the app's process ends; here the run fails with it (see await) instead of the JVM exiting.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("the app crashed on the thread " + thread.getName());
            e.printStackTrace();
            crash = e;
        });
        standIn = StandIn.start();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPreferences.setCustomString(BaseUrlLoader.KEY_SERVER_ADDRESS, standIn.address());
        EncryptedKeyStore.enabled = false;
        // The key store writes with the codec the app's start registers on its worker thread.
        await(() -> ServiceLocator.getInstance().getCodec() != null, 20000);
        EncryptedKeyStore.getInstance().saveKey(standIn.sharedKey());
        return launch();
    }

    /** Launches SplashActivity (again) as the launcher does; returns the screen it opens. */
    protected Activity launch() throws InterruptedException {
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, main).setup();
        await(() -> AppInitializer.initCompleted, 20000);
        return next(Activity.class, 30000);
    }

    /**
     * Signs up a new user through the app's own screens: the phone login (country code and phone,
     * Next), the code screen (the code the stand-in sent to that phone), the new user's nickname
     * screen (Confirm), to the main tabs, once the socket is logged in. Sets {@link #account}.
     */
    protected MainTabActivity signUp(String countryCode, String phone, String nickname)
            throws InterruptedException {
        final PhoneLoginActivity login = current(PhoneLoginActivity.class);
        agreeLicense();
        ((EditText) login.findViewById(R.id.tvDistrictNo)).setText(countryCode);
        ((EditText) login.findViewById(R.id.edtUserName)).setText(phone);
        click(login.findViewById(R.id.btnLogin));
        final VerifyActivity verify = next(VerifyActivity.class, 30000);
        final String code = standIn.desk(LoginDesk.class).codeSentTo(countryCode, phone);
        assertNotNull("no text code sent to " + phone, code);
        ((CodeEditView) verify.findViewById(R.id.et_verify)).getEditText().setText(code);
        final SetAvatarNicknameActivity nick = next(SetAvatarNicknameActivity.class, 30000);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText(nickname);
        click(nick.findViewById(R.id.btn_set_avatar_nickname));
        final MainTabActivity main = next(MainTabActivity.class, 30000);
        account = standIn.accounts().find(countryCode, phone);
        await(() -> standIn.socket().isOnline(account.uid), 30000);
        return main;
    }

    /**
     * Taps the main tabs' indicator of the tab (MainTabActivity.TAB_CHAT, TAB_CONTACT, TAB_GAME,
     * TAB_SETTING) and returns the tab's activity.
     */
    protected Activity tab(MainTabActivity main, int tab) {
        final int[] indicators = {R.id.main_tab_chat, R.id.main_tab_contact, R.id.main_tab_game, R.id.main_tab_setting};
        click(main.findViewById(indicators[tab]));
        return main.getLocalActivityManager().getActivity(MainTabActivity.sTabs[tab]);
    }

    /**
     * Puts the stand-in's request key in the app's key store again, as start() did: a logout
     * empties it, and the key exchange that would fetch a new one needs the scrambled server keys.
     */
    protected void shareKey() {
        EncryptedKeyStore.getInstance().saveKey(standIn.sharedKey());
    }

    /**
     * Another phone: a new account on the stand-in, logged in on the socket, that asks to be the
     * signed-up account's contact; that account's side agrees (ContactDesk), and the app gets the
     * new contact's record. Returns the phone's client (its uid set).
     */
    protected SecondClient contact(String countryCode, String phone, String nickname) throws Exception {
        final Account other = standIn.accounts().create(countryCode, phone);
        other.nickname = nickname;
        final SecondClient client = new SecondClient(standIn);
        client.connect(other.uid, standIn.accounts().issueToken(other));
        client.http("yxct/aoa", new JsonObject().put("tuid", account.uid).put("msg", nickname));
        final SecondClient web = new SecondClient(standIn);
        web.uid = account.uid;
        web.token = account.token;
        final JsonArray asked = ModelReader.getBundle(web.http("yxct/getacal", new JsonObject()), "data").getArray("ul");
        final long aid = ModelReader.getLong(asked.getObject(asked.size() - 1).getArray("msg").getObject(0), "aid");
        web.http("yxct/aore", new JsonObject().put("aid", aid).put("res", 1));
        await(() -> DataFacade.getInstance().hasItem(other.uid), 10000);
        return client;
    }

    /** The text of the latest toast the app showed. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The license dialog of the first run, if showing: Agree. */
    protected void agreeLicense() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
            click(dialog.findViewById(R.id.tv_agree));
        }
    }

    /** Waits for a showing dialog (the latest) with a view of the given text, and taps that view. */
    protected void clickInDialog(String text) throws InterruptedException {
        final TextView[] view = new TextView[1];
        await(() -> {
            final Dialog dialog = ShadowDialog.getLatestDialog();
            view[0] = dialog == null || !dialog.isShowing() ? null : withText(dialog.getWindow().getDecorView(), text, true);
            return view[0] != null;
        }, 30000);
        click(view[0]);
    }

    /**
     * Opens the input panel's plus menu and taps the entry labelled so; returns what it started.
     * The chat's layout gives the panel no height here, so its items are drawn as its grid draws them.
     */
    protected Intent plus(ChatActivity chat, int label) throws InterruptedException {
        do {
            Thread.sleep(1100);
            click(chat.chatWidget.findViewById(R.id.rlInputPlus));
        } while (!chat.chatWidget.getNewPlusMenu().isShowing());
        final RecyclerView menu = chat.chatWidget.findViewById(R.id.rvPlusView);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            final RecyclerView.ViewHolder item = menu.getAdapter().createViewHolder(menu, 0);
            menu.getAdapter().bindViewHolder(item, i);
            if (withText(item.itemView, chat.getString(label), false) != null) {
                click(item.itemView.findViewById(R.id.ivMenuItem));
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The first TextView under root showing the text (and tappable if asked); null when none. */
    protected static TextView withText(android.view.View root, String text, boolean tappable) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (!tappable || root.hasOnClickListeners())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                final TextView found = withText(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view and lets the main looper run what it posted. */
    protected void click(android.view.View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the next activity the app starts (an instance of type), creates and resumes it
     * as Android would, and returns it.
     */
    protected <T extends Activity> T next(Class<T> type, long timeoutMs) throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        final long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            final Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                final Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                if (type.isInstance(activity)) {
                    current = activity;
                    return type.cast(activity);
                }
                current = activity;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started; last screen "
                + (current == null ? "none" : current.getClass().getSimpleName()));
    }

    private Activity current;

    /** The screen next() took up last, as the given type. */
    protected <T extends Activity> T current(Class<T> type) {
        assertTrue("current screen is " + current, type.isInstance(current));
        return type.cast(current);
    }

    /** Runs the main looper and lets the app's threads work until the condition holds. */
    protected void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on the screen "
                        + (current == null ? "none" : current.getClass().getSimpleName()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The text of a TextView of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopStandIn() throws IOException {
        if (standIn != null) {
            standIn.close();
        }
    }
}
