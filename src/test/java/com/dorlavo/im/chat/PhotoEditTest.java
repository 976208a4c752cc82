package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.TakePhotoPreviewActivity;
import com.dorlavo.im.chat.takemedia.CameraActivity;
import com.dorlavo.im.chat.takemedia.JCameraView;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.editimage.EditImageActivity;
import com.dorlavo.im.setting.editimage.crop.cropoverlay.edge.CropEdge;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.lanvevo.android.cache.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * From the app's start: in the chat with B, A takes a picture with the input bar's camera
 * (the sensor's output is a JPEG the run writes), confirms it and sends it from the capture
 * preview; B's phone gets an image message pointing at the stand-in's copy of the photo. The crop
 * screen, which the chat's previews don't open (their edit button writes a caption), is run where
 * the code opens it: A's avatar, cut there, reaches B's phone through the stand-in's upload.
 */
@Config(shadows = PhotoEditTest.CameraOutput.class)
public class PhotoEditTest extends AppRun {

    @Test
    public void cameraAndCrop() throws Exception {
        start();
        MainTabActivity main = signUp("86", "13800000001", "Ann");
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraOutput.jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sensor.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", CameraOutput.jpeg);

        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();

        // The input bar's camera opens the capture screen; its surface comes up, a tap on the
        // capture button takes the picture, the confirm button hands it back to the chat.
        final long sentAt = System.currentTimeMillis();
        click(chat.chatWidget.findViewById(R.id.rlInputCamera));
        final Intent cameraIntent = shadowOf(chat).peekNextStartedActivityForResult().intent;
        CameraActivity camera = next(CameraActivity.class, 5000);
        JCameraView view = camera.findViewById(R.id.jcameraview);
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        click(view.getBtnCapture());
        click(view.getChildAt(4));
        assertTrue(camera.isFinishing());
        final byte[] taken = Files.readAllBytes(new File(AppPreferences.getCurrentPhotoUri().getPath()).toPath());
        shadowOf(chat).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The capture preview shows the photo; Send.
        final Intent previewIntent = shadowOf(chat).peekNextStartedActivityForResult().intent;
        TakePhotoPreviewActivity preview = next(TakePhotoPreviewActivity.class, 5000);
        click(preview.findViewById(R.id.btnSend));
        assertTrue(preview.isFinishing());
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // The stand-in holds the photo the capture screen saved (the sensor's picture turned
        // upright: 30 x 40); B's phone gets the image message pointing at it; A's chat shows it.
        await(() -> standIn.desk(ChatDesk.class).messages(ann, bob.uid).size() == 1, 15000);
        final JsonObject image = ModelReader.getBundle(bob.next("TM", 5000), "msg");
        final String url = ModelReader.getString(image, "url");
        final byte[] held = standIn.desk(ChatDesk.class).file(url.substring(url.indexOf("files/")));
        assertTrue(Arrays.equals(taken, held));
        final BufferedImage upright = ImageIO.read(new ByteArrayInputStream(held));
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(MessageContent.ContentType.IMAGE, chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode());
        // The new row shows the time it was sent (not 00:00), as a sent text's row does.
        final String time = ((TextView) chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView())
                .findViewById(R.id.chatRowTimeLabel)).getText().toString();
        final SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        assertTrue(time, time.equals(hm.format(sentAt)) || time.equals(hm.format(System.currentTimeMillis())));
        chat.finish();

        // The crop screen, where the code opens it: A's avatar. A picks a 400 x 400 PNG the run
        // wrote in the album; the crop screen (its filter view needs a phone with OpenGL ES 2)
        // shows it under its crop frame; Next cuts the framed area out and hands it back; the
        // profile screen uploads it.
        final ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        final File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", face);
        click(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.avatar_row));
        MyInfomationActivity info = next(MyInfomationActivity.class, 5000);
        click(info.findViewById(R.id.rl_avatar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_album));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", new ArrayList<>(Collections.singletonList(face.getPath()))));
        final Intent cropIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        EditImageActivity crop = next(EditImageActivity.class, 5000);
        click(crop.getRightButton().getButtonRoot());
        await(crop::isFinishing, 10000);
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // B's phone sees A's new avatar: the stand-in's copy of the cut, the crop frame's size.
        await(() -> account.avatar != null && !account.avatar.isEmpty(), 20000);
        final String pt = bob.http("yxuser/otherinf", new JsonObject().put("tuid", ann)).getBundle("data").getString("pt");
        final BufferedImage cut = ImageIO.read(new ByteArrayInputStream(
                standIn.desk(ChatDesk.class).file(pt.substring(pt.indexOf("files/")))));
        assertEquals(CropEdge.getWidth(), cut.getWidth(), 1);
        assertEquals(CropEdge.getHeight(), cut.getHeight(), 1);
        assertTrue(cut.getWidth() < 400);
        bob.close();
    }

    /** The phone's camera, whose sensor delivers the JPEG the run wrote. */
    @Implements(Camera.class)
    public static class CameraOutput extends ShadowCamera {
        static File jpeg;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            try {
                picture.onPictureTaken(Files.readAllBytes(jpeg.toPath()), camera);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
