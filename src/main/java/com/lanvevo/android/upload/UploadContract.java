/*
 * Upload task contract: a cancelable task, a listener for completion and progress, the upload
 * types with lowercase labels, and a plain start and end byte pair.
 */
package com.lanvevo.android.upload;

import com.lanvevo.android.cache.CancelableTask;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;

public interface UploadContract extends CancelableTask {

    interface UploadListener {
        /**
         * @param error (if success is true, error is null, else error not null)
         */
        void onFinished(UploadTask task, boolean success, DataMessage result, Exception error);

        /**
         * Sent only while the task has no recorded error; uploadSize arrives as an int parsed back
         * from a string.
         */
        void onProgress(UploadTask task, int progress, int uploadSize);
    }

    enum UploadType {
        chatphoto("chatphoto"),
        gif("gif"),
        photo("photo"),
        sound("sound"),
        photocenter("photocenter"),
        log("log"),
        video("video"),
        securedsound("securedsound"),
        file("file"),
        ;

        private String label;

        UploadType(String label) {
            this.label = label;
        }

        /**
         * Every label equals its constant's name, so toString gives the same text as name() for
         * all types.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    class ByteRange {
        long start;
        long end;

        public ByteRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

}
