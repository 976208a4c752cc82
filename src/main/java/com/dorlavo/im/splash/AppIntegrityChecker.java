/*
 * Checks the app's own signing certificate and the uncompressed size of classes.dex in its APK,
 * then reports both to the account service with the channel id. checkAppIntegrity reads the
 * signature and dexSize into fields on a worker thread under a class-level lock, and
 * sendVerifyRequest reads those fields. When the reply fails with result code 1, a message goes to
 * the main-looper Handler. The Handler sets dangerHintShown and sends the danger hint as a local
 * broadcast. When no signature is found, no request is sent.
 */
package com.dorlavo.im.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.SignatureInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.ConfigAccess;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 校验应用签名与dex大小
 */
public class AppIntegrityChecker {

    private static final String TAG = AppIntegrityChecker.class.getSimpleName();

    /**
     * Certificate string from readSignature. A null or empty value stops the check before any
     * request.
     */
    private String signature;

    /**
     * Stays 0 when the APK can't be read or has no classes.dex, and that 0 is still sent.
     */
    private long dexSize;

    /**
     * Becomes true only inside the handler, once the danger hint broadcast has been posted.
     * Nothing in this class resets it.
     */
    private boolean dangerHintShown = false;

    /**
     * Bound to the main looper. Any message it gets leads to the flag and the broadcast, whatever
     * its what or data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dangerHintShown = true;
                    Intent intent = new Intent("com.dorlavo.im.activity.appValidateDangerHintMessageReceived");
                    LocalBroadcaster.getInstance().sendBroadcast(intent);
                }
            });
        }

    };

    public static AppIntegrityChecker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call makes a new ThreadPoolManager. The class-level lock makes concurrent checks run
     * one after another, so the signature and dexSize fields of one check are not mixed with
     * another's.
     */
    public void checkAppIntegrity() {
        ThreadPoolManager threadPoolManager = new ThreadPoolManager();
        threadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AppIntegrityChecker.class) {

                    signature = readSignature();

                    // A null or empty signature skips the dex read and the request entirely.
                    if (!StringUtils.isEmpty(signature)) {
                        dexSize = readDexSize();
                        sendVerifyRequest();
                        Logger.log2(TAG + " dexSize = " + dexSize);
                    }
                }
            }
        });
    }

    /**
     * Builds SignatureInfo from ConfigAccess.getConfigValue of the signature, dexSize as a decimal
     * string, and the channel id. Only a reply with isSuccess false and getResult 1 reaches the
     * handler. For example, a failed reply with result 2 or a successful one raises no hint.
     */
    private void sendVerifyRequest() {
        String channelId = AppUtils.getChannelId();
        SignatureInfo signatureInfo = new SignatureInfo(ConfigAccess.getConfigValue(signature), String.valueOf(dexSize), channelId);

        AccountFacade.getService().requestLocal(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                if (!result.isSuccess() && result.getResult() == 1) {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }

        }, signatureInfo);
    }

    /**
     * Uncompressed size of classes.dex inside the APK at the package code path, or 0 on
     * IOException or when the package has no classes.dex.
     */
    private long readDexSize() {
        ZipFile zipfile;
        long dexSize = 0;
        try {
            zipfile = new ZipFile(ShanliaoApplication.getSharedContext().getPackageCodePath());

            ZipEntry dexentry = zipfile.getEntry("classes.dex");

            if (dexentry != null) {
                // ZipEntry.getSize is the uncompressed size and can be -1 when the size is
                // unknown; that value is returned as is.
                dexSize = dexentry.getSize();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return dexSize;
    }

    /**
     * Scans every installed package, with its signatures, for the one named like this app, and
     * returns the char string of its first signature. It returns null when the list is null, no
     * package matches, or that signature is null. An exception, such as an empty signatures array,
     * is logged and also gives null.
     */
    private String readSignature() {
        String signkey = null;
        try {
            Context context = ShanliaoApplication.getSharedContext();
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

            if (packageInfoList == null) {
                return signkey;
            }

            for (PackageInfo info : packageInfoList) {
                if (info == null) {
                    continue;
                }

                String packageName = info.packageName;
                if (packageName == null || context.getPackageName() == null) {
                    continue;
                }

                if (packageName.equals(context.getPackageName())) {
                    // Only the first certificate is used; any further signatures are ignored.
                    if (info.signatures[0] != null)
                        signkey = info.signatures[0].toCharsString();
                    return signkey;
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return signkey;
    }


    /**
     * Holder idiom: the instance is created on the first getInstance() call.
     */
    private static class InstanceHolder {
        private static final AppIntegrityChecker instance = new AppIntegrityChecker();
    }
}
