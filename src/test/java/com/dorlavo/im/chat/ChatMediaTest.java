package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.SendContactActivity;
import com.dorlavo.im.chat.file.DocumentItem;
import com.dorlavo.im.chat.file.DocumentSelectActivity;
import com.dorlavo.im.chat.location.GoogleMapActivity;
import com.dorlavo.im.chat.photo.PhotosViewWithSelectorSenderActivity;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.chat.photo.SelectAlbumActivity;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * From the app's start: A sends B a picture picked in the album screen (a PNG the
 * run writes, listed by the phone's media store; its size measured after the upload) and a file
 * picked in the file picker; the stand-in keeps the uploads, B's phone gets messages pointing at
 * them and A's chat shows them. A voice note held on the voice button (Robolectric's recorder;
 * the run's microphone writes its bytes into the recorder's file as the recording stops), a
 * location and Cat's card from the input panel's plus menu each reach B as its own message kind;
 * B's place south and west of (0,0) shows its map in A's chat.
 */
@Config(shadows = ChatMediaTest.Microphone.class)
public class ChatMediaTest extends AppRun {

    /** The phone's microphone: what it heard is in the recorder's file when the recording stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            try {
                Files.write(new File(getOutputPath()).toPath(), "the voice".getBytes());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            super.stop();
        }
    }

    @Test
    public void mediaToB() throws Exception {
        start();
        signUp("86", "13800000001", "Ann");
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");
        SecondClient cat = contact("86", "13800000003", "Cat");
        final File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "sea.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] pngBytes = Files.readAllBytes(png.toPath());
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreOf(png));

        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();

        // The album panel's "more" opens the album screen; the picture opens in the preview, Send.
        click(chat.chatWidget.findViewById(R.id.ivMore));
        final Intent albumIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectAlbumActivity album = next(SelectAlbumActivity.class, 5000);
        final RecyclerView grid = album.findViewById(R.id.gridview);
        await(() -> grid.getChildCount() == 1, 5000);
        click(grid.getChildAt(0).findViewById(R.id.imageView));
        PhotosViewWithSelectorSenderActivity preview = next(PhotosViewWithSelectorSenderActivity.class, 5000);
        click(preview.findViewById(R.id.tvSendBtn));
        assertTrue(preview.isFinishing());
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent,
                shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        await(() -> standIn.desk(ChatDesk.class).messages(ann, bob.uid).size() == 1, 15000);
        JsonObject picture = bob.next("TM", 5000);
        // B's phone gets an image message pointing at the upload the stand-in holds (the PNG's
        // bytes, served back under files/); A's chat shows it.
        final JsonObject image = ModelReader.getBundle(picture, "msg");
        final String url = ModelReader.getString(image, "url");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(png.getName()));
        assertTrue(Arrays.equals(pngBytes, standIn.desk(ChatDesk.class).file(url.substring(url.indexOf("files/")))));
        assertEquals(MessageContent.ContentType.IMAGE, chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode());
        // The picture's size (pixels and bytes) is measured after its upload.
        assertEquals(40, ModelReader.getInt(image, "width"));
        assertEquals(30, ModelReader.getInt(image, "height"));
        assertEquals(image.toString(), pngBytes.length, ModelReader.getLong(image, "size"));

        // The input panel's File: the picker lists the phone's storage; A taps plan.pdf there, Send
        // and OK (off Wi-Fi); B gets a file message pointing at the stand-in's copy.
        final File pdf = new File(Environment.getExternalStorageDirectory(), "plan.pdf");
        Files.write(pdf.toPath(), "the plan".getBytes());
        final Intent fileIntent = plus(chat, R.string.chat_input_file);
        DocumentSelectActivity picker = next(DocumentSelectActivity.class, 5000);
        tapRow(picker, Environment.getExternalStorageDirectory());
        tapRow(picker, pdf);
        listEntry(picker.getString(R.string.send));
        clickInDialog(picker.getString(R.string.ok));
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(fileIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        drawLast(chat);
        final JsonObject file = ModelReader.getBundle(kind(bob, MessageContent.ContentType.FILE), "msg");
        final String fileUrl = ModelReader.getString(file, "url");
        assertTrue(Arrays.equals("the plan".getBytes(), standIn.desk(ChatDesk.class).file(fileUrl.substring(fileUrl.indexOf("files/")))));
        assertEquals(MessageContent.ContentType.FILE, chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode());

        // The voice button, held a second: the recorder records into a new file (the microphone's
        // bytes are the run's here), the row uploads it and B gets a voice message pointing at it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final View voice = chat.chatWidget.findViewById(R.id.ivInputSwitch);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(1100);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        final ChatMessage note = chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1);
        assertEquals(MessageContent.ContentType.SOUND, note.getStatusCode());
        drawLast(chat);
        final JsonObject sound = ModelReader.getBundle(kind(bob, MessageContent.ContentType.SOUND), "msg");
        final String soundUrl = ModelReader.getString(sound, "url");
        assertTrue(Arrays.equals("the voice".getBytes(), standIn.desk(ChatDesk.class).file(soundUrl.substring(soundUrl.indexOf("files/")))));
        assertTrue(sound.toString(), ModelReader.getInt(sound, "duration") >= 1);

        // The input panel's Location opens the map screen, whose Send gives the chat the place it
        // picked (the map is Play services', which draws nothing here): B gets a location.
        final Intent mapIntent = plus(chat, R.string.location);
        assertEquals(GoogleMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        shadowOf(chat).receiveResult(mapIntent, 64, new Intent().putExtra("Latitude", 31.23).putExtra("Longitude", 121.47)
                .putExtra("title", "The Bund").putExtra("address", "Zhongshan Rd").putExtra("thumbnail", png.getPath()));
        final JsonObject place = ModelReader.getBundle(kind(bob, MessageContent.ContentType.LOCATION), "msg");
        assertEquals(31.23, ModelReader.getDouble(place, "latitude", 0), 1e-9);
        assertEquals(121.47, ModelReader.getDouble(place, "longitude", 0), 1e-9);
        assertEquals("Zhongshan Rd", ModelReader.getString(place, "desc"));

        // The input panel's Card: A picks Cat among the contacts; B gets Cat's card.
        final Intent cardIntent = plus(chat, R.string.menu_card);
        SendContactActivity cards = next(SendContactActivity.class, 5000);
        final ListView contacts = cards.findViewById(R.id.lvContact);
        await(() -> contacts.getCount() > 1, 5000);
        for (int i = 0; i < contacts.getCount(); i++) {
            if (contacts.getItemAtPosition(i) instanceof GroupMember && "Cat".equals(((GroupMember) contacts.getItemAtPosition(i)).getNickname())) {
                contacts.performItemClick(null, i, i);
            }
        }
        shadowOf(chat).receiveResult(cardIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals(cat.uid, ModelReader.getLong(ModelReader.getBundle(kind(bob, MessageContent.ContentType.PERSONAL_CARD), "msg"), "uid"));

        // B's phone sends A a 2-second voice (at the PDF's upload): its row in A's chat shows its length
        // (its url is the message's; without one the row says the voice is invalid).
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new SoundContent(false, fileUrl, 2, 0, false, null), UUID.randomUUID().toString(), null, false, 0,
                null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        await(() -> chat.messageAdapter.getCount() > 0 && chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode() == MessageContent.ContentType.SOUND, 10000);
        final TextView length = chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView()).findViewById(R.id.tvMessageTime);
        assertTrue(length.getText().toString(), length.getText().toString().endsWith(":02"));
        // A plays it (downloaded first): it is marked listened and stays in A's store (it had been deleted).
        final ChatMessage heard = chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1);
        click(length.getRootView().findViewById(R.id.audioContent));
        await(heard::isAudioPlayed, 10000);
        assertTrue(ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 60).stream()
                .anyMatch(m -> m.getContent() instanceof SoundContent && m.getSenderId() == bob.uid));
        // B's picture (the stand-in's copy of A's): its row's time label shows when it came, as his texts' do.
        final long pictureAt = System.currentTimeMillis();
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new ImageContent(false, url, "", false, (long) pngBytes.length, null, null, new Size(40, 30), null),
                UUID.randomUUID().toString(), null, false, 0, null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        await(() -> chat.messageAdapter.getCount() > 0 && chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode() == MessageContent.ContentType.IMAGE, 10000);
        final String at = ((TextView) chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView())
                .findViewById(R.id.chatRowTimeLabel)).getText().toString();
        final SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        assertTrue(at, at.equals(hm.format(pictureAt)) || at.equals(hm.format(System.currentTimeMillis())));
        // A's text "the sea", then A's picture row drawn again: it shows no caption (A wrote none).
        chat.chatWidget.getEdtMessageContent().setText("the sea");
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        drawLast(chat);
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            if (chat.messageAdapter.getMessages().get(i).getStatusCode() == MessageContent.ContentType.IMAGE) {
                assertEquals(View.GONE, chat.messageAdapter.getView(i, null, chat.getChatListView()).findViewById(R.id.imageTxt).getVisibility());
            }
        }
        // Opened again, A's picture and file rows show A's portrait (none here), not a url made from A's name;
        // A's location row is the location cell's, with the place's name, not a blank view.
        chat.finish();
        final PersonalChatActivity again = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();
        await(() -> again.messageAdapter.getCount() > 8, 10000);
        int portraits = 0, places = 0;
        for (int i = 0; i < again.messageAdapter.getCount(); i++) {
            final ChatMessage row = again.messageAdapter.getMessages().get(i);
            if (row.getItemType() == ChatItemType.MESSAGE_TO && (row.getStatusCode() == MessageContent.ContentType.IMAGE || row.getStatusCode() == MessageContent.ContentType.FILE)) {
                portraits++;
                assertEquals(ChatHistoryStore.getInstance().getSelfPreview(), ((CustomRoundImage) again.messageAdapter
                        .getView(i, null, again.getChatListView()).findViewById(R.id.ivPersonalChatImage)).getURL());
            }
            if (row.getStatusCode() == MessageContent.ContentType.LOCATION) {
                places++;
                assertTrue(withText(again.messageAdapter.getView(i, null, again.getChatListView()), "The Bund", false) != null);
            }
        }
        assertEquals(2, portraits);
        assertEquals(1, places);
        // B's phone sends a place south and west of (0,0): A's row shows its map, not the failure image.
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new LocationContent(new GeoPoint(-33.45, -70.67), "Santiago"), UUID.randomUUID().toString(), null, false, 0,
                null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        // The list is rebuilt when the message comes in, so it may be empty for a moment.
        await(() -> again.messageAdapter.getCount() > 0
                && again.messageAdapter.getMessages().get(again.messageAdapter.getCount() - 1).getItemType() == ChatItemType.MESSAGE_FROM
                && again.messageAdapter.getMessages().get(again.messageAdapter.getCount() - 1).getStatusCode() == MessageContent.ContentType.LOCATION, 10000);
        final ImageView map = again.messageAdapter.getView(again.messageAdapter.getCount() - 1, null, again.getChatListView()).findViewById(R.id.ivMapView);
        await(() -> map.getDrawable() != null, 10000);
        assertNotEquals(R.drawable.bg_chat_location_failure, shadowOf(map.getDrawable()).getCreatedFromResId());
        cat.close();
        bob.close();
    }

    /** Draws A's newest row, as the chat's list does when it shows it. */
    private static void drawLast(PersonalChatActivity chat) {
        chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the file picker's row of the file. */
    private static void tapRow(DocumentSelectActivity picker, File file) {
        final ListView list = rows(picker.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) != null && file.equals(((DocumentItem) list.getItemAtPosition(i)).file)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView rows(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            final ListView found = rows(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the entry of the showing list dialog. */
    private static void listEntry(String text) {
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(((ListItem) items.getItemAtPosition(i)).getText())) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int messages = 1;

    /** B's next message, checked to be of the kind. */
    private JsonObject kind(SecondClient bob, MessageContent.ContentType type) throws Exception {
        final int sent = ++messages;
        await(() -> standIn.desk(ChatDesk.class).messages(account.uid, bob.uid).size() == sent, 15000);
        final JsonObject tm = bob.next("TM", 5000);
        assertEquals(tm.toString(), type.getValue(), ModelReader.getInt(tm, "msgtp"));
        return tm;
    }

    /** The phone's media store with one picture: the PNG the run wrote (GroupJobTest's too). */
    static final class MediaStoreOf extends ContentProvider {
        private final File png;

        MediaStoreOf(File png) {
            this.png = png;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{7, png.getName(), png.lastModified() / 1000, png.lastModified(), 1,
                        "image/png", png.getPath(), png.length(), 40, 30});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
