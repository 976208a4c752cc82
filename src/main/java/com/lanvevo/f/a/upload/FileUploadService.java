/*
 * Supplies the URL hooks of a ResourceUrlProvider: fixed fallback and root keys, base URLs built
 * by TransferServerRegistry for a direction and address, and a transfer sync started when there is
 * no host. A boolean flag keeps a second sync from starting while one is still waiting for its
 * reply.
 */
package com.lanvevo.f.a.upload;

import com.lanvevo.chat.cache2.TransferServerRegistry;
import com.lanvevo.f.sync.TransferService;
import com.alsara.lib.behind.client.datamodel.network.ResourceUrlProvider;
import com.alsara.lib.behind.client.datamodel.enums.TransferDirection;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class FileUploadService extends ResourceUrlProvider {

    private FileUploadService() {
    }

    private static class InstanceHolder {
        private static final FileUploadService INSTANCE = new FileUploadService();
    }

    public static FileUploadService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The same single instance as getInstance, under the name most callers use. */
    public static FileUploadService getDownloadHosts() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set under the class lock in onNoHost but cleared from the listener callback without it;
     * volatile makes that clear visible to the next check.
     */
    private volatile boolean uploading = false;

    @Override
    protected String getFallbackUrl() {
        return "newUpload";
    }

    @Override
    protected String getRootUrl() {
        return "fileUpload";
    }

    @Override
    protected void onNoHost() {
        // Only one sync runs at a time; the flag is cleared when it answers.
        synchronized (FileUploadService.class) {
            // A new sync can start only after the previous sync's listener has received a message.
            if (!uploading) {
                uploading = true;
                TransferService.getInstance().startSync(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        uploading = false;
                    }
                });
            }
        }

    }

    @Override
    protected String resolveUrl(TransferDirection direction, String address) {
        return TransferServerRegistry.getInstance().buildBaseUrl(direction, address);
    }
}
