package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import com.renbemex.uniplatform.ICompressService;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Implementation of ICompressService for Android.
 */
public class AndroidCompressService implements ICompressService {
	public static final AndroidCompressService INSTANCE = new AndroidCompressService();

	/**
	 * Returns null when the gzip header cannot be read, instead of throwing.
	 */
	public InputStream GUnzip(InputStream bytes) {
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(bytes);
		} catch (Exception e) {
			// ignored, null is returned
		}
		return gis;
	}
	
	/**
	 * Decompress a gzip'd stream into a byte array.
	 * Should only be used with archives of limited size. 
	 * @param files
	 * @param bis
	 */
	public void GUnzip(byte[] files, InputStream bis) {
		// Reads to end of stream in 1024-byte chunks, copies as many bytes as the array holds into
		// it and closes both streams. Any exception, including a bad gzip header, is swallowed.
		GZIPInputStream cis = null;
		try {
			// Get the streams
			byte[] buf = new byte[1024];
			cis = new GZIPInputStream(bis);

			// Create a byte array Output Stream.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int len = cis.read(buf, 0, buf.length);
			while (len > 0) {
				baos.write(buf, 0, len);
				len = cis.read(buf, 0, buf.length);
			}

			byte[] unzipped = baos.toByteArray();
			System.arraycopy(unzipped, 0, files, 0, Math.min(unzipped.length, files.length));
			baos.close();
			cis.close();
		} catch (Exception e) {
			// ignored
		} finally {
			// Closing the gzip stream ends its inflater and closes bis as well.
			IOUtils.close(cis != null ? cis : bis);
		}
	}	
}
