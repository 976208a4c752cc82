/*
 * Stores and checks the user's unlock pattern on a 3x3 grid. A pattern becomes one byte per cell,
 * row * 3 + column. It is then either SHA-1 hashed or kept as a string in app preferences under
 * the current session's username. verifyPattern first looks for a gesture.key file in the app's
 * files directory; if that file exists, it compares against the hash in it and deletes the file,
 * and otherwise it compares against the stored string. The instance is a lazily created singleton
 * and is needed only for the key file path.
 */
package com.dorlavo.im.setting.myself.privacysecurit.gesturelock;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UserSession;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestureKeyStore {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final GestureKeyStore INSTANCE = new GestureKeyStore();
    }

    public static GestureKeyStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GestureKeyStore() {
        // keyFile has no initializer, so it is null here and the path is set on every
        // construction.
        if (keyFile == null) {
            String filePath = ShanliaoApplication.getSharedContext().getFilesDir()
                    .getAbsolutePath();
            keyFile = new File(filePath, "gesture.key");
        }
    }

    private File keyFile;

    public static byte[] computeHash(List<PatternLockView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Cell cell = pattern.get(i);
            // Cells map to 0..8, e.g. row 1, column 2 gives 5, so a pattern of n cells gives n
            // bytes before hashing.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            // If SHA-1 is unavailable, the raw cell bytes are returned instead of a 20-byte
            // digest.
            return res;
        }
    }

    public static String encodePattern(List<PatternLockView.Cell> pattern) {
        if (pattern == null) {
            // A null pattern encodes as the empty string, which verifyPattern never accepts as a
            // match.
            return "";
        }

        int patternSize = pattern.size();
        byte[] p = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Cell cell = pattern.get(i);
            p[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        // Uses the platform default charset; decodePattern reverses it with getBytes, e.g. byte 5
        // decodes back to row 1, column 2.
        return new String(p);
    }

    public static List<PatternLockView.Cell> decodePattern(String savedPattern) {
        if (savedPattern == null) {
            return null;
        }

        List<PatternLockView.Cell> pattern = new ArrayList<>();
        byte[] cellPattern = savedPattern.getBytes();
        for (byte cellIndex : cellPattern) {
            PatternLockView.Cell cell = PatternLockView.Cell.of(cellIndex / 3, cellIndex
                    % 3);
            pattern.add(cell);
        }
        return pattern;
    }

    public static void savePattern(List<PatternLockView.Cell> aList) {
        String p = encodePattern(aList);
        // encodePattern has already run on the null list and returned the empty string; null
        // removes the username's entry instead of storing it.
        if (aList == null) {
            AppPreferences.removeCustom(UserSession.getSession().getUsername());
        } else {
            AppPreferences.setCustomString(UserSession.getSession().getUsername(), p);
        }
    }

    /**
     * 是否有保存密码
     */
    public boolean hasSavedPattern() {
        String existPattern = AppPreferences.getCustomString(UserSession.getSession().getUsername());
        boolean currentChatSessionUserIsReFragment =CacheUtils.ActivityTracker.isActivityTracked(UiUtils.getContext(),
                PersonalChatActivity.class.getSimpleName(),
                PersonalChatActivity.class.getSimpleName(), false);
        // A pattern only counts as saved when it is non-empty and the activity tracker does not
        // report PersonalChatActivity as tracked.
        return existPattern != null && existPattern.length() > 0 && !currentChatSessionUserIsReFragment;
    }

    public void clearPattern() {
        savePattern(null);
    }

    public boolean verifyPattern(List<PatternLockView.Cell> aList) {
        try {
            if (keyFile.exists()) {
                RandomAccessFile keyFileManager = new RandomAccessFile(keyFile, "r");
                byte[] buff = new byte[(int) keyFileManager.length()];
                int patternLength = keyFileManager.read(buff, 0, buff.length);
                keyFileManager.close();
                // The key file is deleted after one read, so it serves a single check; later calls
                // fall back to the preference string.
                keyFile.delete();
                if (patternLength > 0) {
                    return Arrays.equals(buff, computeHash(aList));
                } else {
                    return false;
                }
            } else {
                String existPattern = AppPreferences.getCustomString(UserSession.getSession().getUsername());
                String s = encodePattern(aList);
                // Matches only when a string is stored, the given pattern is non-empty and both
                // encodings are equal.
                if (existPattern != null && !s.equals("") && existPattern.equals(s)) {
                    return true;
                }
            }
        } catch (FileNotFoundException fnfe) {
            // Read errors count as a failed match.
            return false;
        } catch (IOException e) {
            return false;
        }

        return false;
    }
}
