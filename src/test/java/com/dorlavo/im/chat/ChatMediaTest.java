package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.PhotosViewWithSelectorSenderActivity;
import com.dorlavo.im.chat.photo.SelectAlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Jobs 4 and 13 from the app's start: A sends B a picture picked in the album screen (a PNG the
 * run writes, listed by the phone's media store) and a file; the stand-in keeps the uploads, B's
 * phone gets messages pointing at them and A's chat shows them.
 */
public class ChatMediaTest extends AppRun {

    @Test
    public void mediaToB() throws Exception {
        start();
        signUp("86", "13800000001", "Ann");
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");
        final File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "sea.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] pngBytes = Files.readAllBytes(png.toPath());
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreOf(png));

        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();

        // The album panel's "more" opens the album screen; the picture opens in the preview, Send.
        click(chat.chatWidget.findViewById(R.id.ivMore));
        final Intent albumIntent = shadowOf(chat).peekNextStartedActivityForResult().intent;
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
        bob.close();
    }

    /** The phone's media store with one picture: the PNG the run wrote. */
    private static final class MediaStoreOf extends ContentProvider {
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
