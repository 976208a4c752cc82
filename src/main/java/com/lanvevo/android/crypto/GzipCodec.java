/*
 * Compresses and decompresses data in the GZIP format from java.util.zip. transform gzips a byte
 * array in memory, decompress turns gzip bytes back into UTF-8 text, and compressFile streams one
 * file into a gzip file. The three paths are independent and share no state, and each logs or
 * prints errors instead of throwing.
 */
package com.lanvevo.android.crypto;

import com.alsara.lib.behind.client.provider.codec.ByteTransformer;
import com.alsara.lib.behind.client.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec implements ByteTransformer {
	public String decompress(byte[] compressedBytes) {

		String result = "";

		// Null or empty input returns the empty string without creating any streams.
		if (compressedBytes == null || compressedBytes.length == 0) {

			return result;

		}

		try {

			ByteArrayInputStream in = new ByteArrayInputStream(compressedBytes);

			GZIPInputStream gis = new GZIPInputStream(in);

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			int offset = -1;

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((offset = gis.read(buffer)) != -1) {

				out.write(buffer, 0, offset);

			}

			byte[] decompressedBytes = out.toByteArray();

			out.close();

			gis.close();

			in.close();

			result = new String(decompressedBytes, "utf-8");

		} catch (Exception ex) {

			Logger.logError(ex);

		}

		return result;

	}

	public static void compressFile(String filePath, String gzipPath) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		GZIPOutputStream gzipOS = null;
		try {
			fis = new FileInputStream(filePath);
			fos = new FileOutputStream(gzipPath);
			gzipOS = new GZIPOutputStream(fos);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				gzipOS.write(buffer, 0, length);
			}
			// Writes the gzip trailer before the streams are closed in the finally block.
			gzipOS.finish();
		} catch (Exception e) {
			Logger.log("compress bytes by gzip error: " + e.getMessage());
		} finally {
			// Each stream is closed in its own try, so a failing close is logged and the next
			// close still runs.
			if (gzipOS != null) {
				try {
					gzipOS.close();
				} catch (Exception e) {
					Logger.log("GZIPOutputStream close by gzip error: "
							+ e.getMessage());
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Logger.log("FileInputStream close by gzip error: "
							+ e.getMessage());
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Logger.log("FileOutputStream close by gzip error: "
							+ e.getMessage());
				}
			}
		}

	}

	@Override
	public byte[] transform(byte[] input) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Null or empty input yields an empty array, not a gzip header wrapping no data.
		if (input == null || input.length == 0)
			return bos.toByteArray();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(bos);
			gzip.write(input);
			// Closing flushes the compressed data and trailer into bos, so it must happen before
			// toByteArray is read.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

}
