/*
 * Serves files from the fragment's defaults path over HTTP, answering every request with status
 * OK. The request URI is appended to the defaults path and every host-prefix occurrence is
 * removed. The result must resolve inside the base directory before it is loaded with the defaults
 * key; otherwise, or when loading yields null, the body is empty.
 */
package com.jalvivo.mh.webapps.server;

import com.jalvivo.mh.webapps.WebViewFragment;
import com.jalvivo.mh.webapps.utils.Logger;
import com.jalvivo.mh.webapps.utils.Utils;

import android.webkit.MimeTypeMap;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class DefaultsFileHandler extends NanoHTTPD {
    public DefaultsFileHandler(int port, WebViewFragment fragment){
        super(port);
        this.fragment = fragment;
    }

    public static String defaultsHostPrefix = "/defaultshost";
    public static String workHost = "workhost";

    WebViewFragment fragment;

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session){
        String mtype = null;
        // Unknown or missing extensions fall back to "application/stream".
        String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getExtension(session.getUri()));
        if (extensionMimeType == null){
            mtype = "application/stream";
        }
        else{
            mtype = extensionMimeType;
        }
        Logger.i("type_default",session.getUri());
        // Strip the host prefix so the request path maps onto the defaults directory
        String basePath = String.valueOf(fragment.getDefaultsPath()).replace(defaultsHostPrefix,"");
        // For example, defaults path "/x/defaultshost/d" and URI "/a.js" give "/x/d/a.js".
        String filePath = (fragment.getDefaultsPath() + session.getUri()).replace(defaultsHostPrefix,"");
        byte[] data = null;
        // Canonical resolution catches "../" segments that would escape the base.
        if (isWithin(basePath, filePath)){
            data = Utils.loadData(filePath, fragment.getDefaultsKey());
        }
        if (data == null){
            data = new byte[]{};
        }
        return newChunkedResponse(NanoHTTPD.Response.Status.OK, mtype, new ByteArrayInputStream(data));
    }

    private static boolean isWithin(String base, String path){
        try {
            // An empty base is treated as the filesystem root.
            String root = new File(base.isEmpty() ? File.separator : base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps "/x/d" from accepting "/x/dd/f".
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            // Paths that cannot be resolved are rejected.
            return false;
        }
    }
}
