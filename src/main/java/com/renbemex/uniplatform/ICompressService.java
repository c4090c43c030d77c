package com.renbemex.uniplatform;

import java.io.InputStream;

/**
 * Interface for a compression service utility class
 *
 */
public interface ICompressService {

	/**
	 * Performs a decompression on the specified data
	 * @param data InputStream containing the compressed data
	 * @return The uncompressed data as an InputStream
	 */
	public InputStream GUnzip(InputStream data);
	
	/**
	 * Performs a decompression of the specified stream using the given buffer
	 * @param data Byte buffer used for the decompression
	 * @param in InputStream containing the compressed data
	 */
	public void GUnzip(byte[] data, InputStream in);
}
