/*
 * Re-encodes a video file to H.264 at a requested size and bitrate into an MP4, copying its first
 * audio track unchanged. enqueue runs compress and turns any failure into false after deleting the
 * partial output. compress sets up the encoder before the decoder, because the decoder draws onto
 * the encoder's input surface, then drives extractor, decoder, encoder and muxer in one loop until
 * the encoder ends; audio is copied afterwards into the already started muxer.
 */
package com.lanvevo.android.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.lanvevo.android.upload.UploadInfo;
import com.alsara.lib.behind.client.util.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Compresses a picked video before its upload, with the values VideoMessageCell stored in the
 * UploadInfo: rotation (index), target size as displayed (status x type), bitrate (code) and
 * output path (name). The video track is decoded onto the encoder's input surface, which scales it
 * to the target size; the audio track is copied as it is. One video at a time, on the calling
 * (upload) thread.
 */
public final class VideoUploader {

    private static final VideoUploader INSTANCE = new VideoUploader();
    private static final String OUTPUT_MIME = "video/avc";
    /**
     * Each dequeue waits at most 10 ms, so a pass where one codec has nothing ready moves on to
     * the others.
     */
    private static final long TIMEOUT_US = 10000L;

    private VideoUploader() {
    }

    public static VideoUploader getInstance() {
        return INSTANCE;
    }

    /** True once the compressed file is written to the UploadInfo's name. */
    public synchronized boolean enqueue(UploadInfo video) {
        // The method lock on the single instance makes a second caller wait until the first video
        // is done.
        try {
            compress(video);
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            // Removes what the muxer had already written; delete just returns false when no file
            // exists.
            new File(video.getName()).delete();
            return false;
        }
    }

    private void compress(UploadInfo video) throws IOException {
        final int rotation = video.getRotation();
        // Only quarter turns swap the sides: a displayed 720x1280 target with rotation 90 is
        // encoded as 1280x720, and the orientation hint turns it back on playback.
        final boolean turned = rotation == 90 || rotation == 270;
        // The stored size is the displayed one; the encoder works on the unrotated frame.
        final int width = turned ? video.getTargetHeight() : video.getTargetWidth();
        final int height = turned ? video.getTargetWidth() : video.getTargetHeight();

        final MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(video.getPath());
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                final String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // Only the first video and first audio tracks are used; later ones are skipped.
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new IOException("No video track in " + video.getPath());
            }

            final MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, video.getBitrate());
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure and before start.
            final Surface surface = encoder.createInputSurface();
            encoder.start();

            final MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, surface, null, 0);
            // Each decoded frame is scaled to fit the encoder's width and height.
            decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            decoder.start();

            // From here the output file exists, so a failure leaves a file for enqueue to delete.
            muxer = new MediaMuxer(video.getName(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            // Only video is selected, so samples read in the loop are video until its end.
            extractor.selectTrack(videoTrack);

            final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int muxVideo = -1;
            int muxAudio = -1;
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            while (!encoderDone) {
                if (!inputDone) {
                    final int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        final int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        // A negative size means no samples remain: an empty end-of-stream buffer
                        // closes the decoder's input.
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time becomes the frame's presentation time, carried
                            // through the surface into the encoded output.
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    final int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        final boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Rendering hands the frame, with its time, to the encoder's surface.
                        decoder.releaseOutputBuffer(out, info.size > 0);
                        if (end) {
                            // With surface input the end is signalled this way; the encoder then
                            // emits a buffer flagged end-of-stream, which ends the loop.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                final int encoded = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The muxer needs every track added before start, and the encoder's output format
                // is known only now, so audio is added in the same step.
                if (encoded == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideo = muxer.addTrack(encoder.getOutputFormat());
                    if (audioTrack >= 0) {
                        muxAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                    }
                    muxer.start();
                } else if (encoded >= 0) {
                    // Codec config data is already in the output format; samples arriving before
                    // the muxer started are dropped.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxVideo >= 0) {
                        muxer.writeSampleData(muxVideo, encoder.getOutputBuffer(encoded), info);
                    }
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(encoded, false);
                }
            }

            if (muxAudio >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                // The video pass left the extractor at the end; seeking to 0 starts the audio from
                // the beginning.
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // One 1 MiB buffer is reused for every audio sample.
                final ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    // The extractor's sync flag has the value of the codec's key frame flag.
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(muxAudio, buffer, info);
                    extractor.advance();
                }
            }
        } finally {
            // Runs on success and failure alike; codecs and muxer created so far are released.
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                try {
                    // Stopping finishes the MP4 file.
                    muxer.stop();
                } catch (IllegalStateException e) {
                    // never started: nothing was written
                }
                muxer.release();
            }
        }
    }
}
