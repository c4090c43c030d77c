/*
 * Downloads a resource by HTTP GET into a RemoteData object, and posts form-encoded key/value
 * pairs to a URL. fetchRemoteData resets the RemoteData under its lock and reads the body into a
 * byte array sized from Content-Length, or grown in 32768-byte steps when the length is unknown.
 * It reports progress as bytes arrive, then sets the data and success flag under the same lock.
 * The one-argument overload fills a fresh RemoteData.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.RemoteData;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Android remote data service
 * 
 * 
 */

public class AndroidRemoteDataService extends Service implements
		IRemoteDataService {

	/**
	 * Default constructor
	 */

	private AndroidRemoteDataService() {
	}

	/**
	 * Shared instance built through the private constructor.
	 */
	public static final AndroidRemoteDataService INSTANCE = new AndroidRemoteDataService();

	private static final ILog LOG = LogFactory
			.getLog(AndroidRemoteDataService.class.getSimpleName());

	@Override
	public RemoteData fetchRemoteData(RemoteData downloadedObj, String path) {
		InputStream is = null;
		HttpURLConnection httpConn = null;
		byte[] obj = null;

		// Locking on the caller's object keeps another thread holding the same lock from seeing a
		// half-reset object; success stays false until the body is fully read.
		synchronized (downloadedObj) {
			downloadedObj.reset();
			downloadedObj.setPath(path);
			downloadedObj.setSuccess(false);
		}

		try {
			// The expected type is a URL
			LOG.debug("Attempting to download resource path: " + path);
			// Convert string into a URL
			URL url = new URL(path);
			// Open the url

			URLConnection conn = url.openConnection();

			if (!(conn instanceof HttpURLConnection)) {
				LOG.error("Not an HTTP connection");
			}
			httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
			}

			if (is != null) {

				// A value of -1 means the server sent no length, so reading starts from a
				// 32768-byte buffer.
				int fileLength = conn.getContentLength();

				int length = 0;
				if (fileLength < 0) {
					length = 32768;
				} else {
					length = fileLength;
				}

				downloadedObj.setLength(length);

				obj = new byte[length];
				int offset = 0;
				int count = Integer.MAX_VALUE;

				// read returns -1 at end of stream; progress reports the running byte count. With a
				// known length the loop also ends once the buffer is full, because a read into no
				// space returns 0, not -1.
				while (count != -1 && offset < obj.length) {

					count = is.read(obj, offset, obj.length - offset);
					if (count > 0) {
						offset = offset + count;
						downloadedObj.setProgress(offset);
						// With an unknown length a full buffer grows by 32768. Example: a
						// 40000-byte body fills 32768, grows to 65536, then read returns -1 with
						// offset 40000.
						if (offset >= obj.length) {
							// Didn't read the whole byte array in the first
							// read...
							if (fileLength < 0) {
								// Don't know the total file length so expand the
								// buffer
								byte[] newObj = new byte[obj.length + 32768];
								System.arraycopy(obj, 0, newObj, 0, obj.length);
								obj = newObj;
							}
						}
					}
				}

				synchronized (downloadedObj) {
					// Only an unknown-length buffer is trimmed to the bytes actually read (40000
					// in the example), and the recorded length is corrected. A known-length buffer
					// keeps its size even if the stream ends early.
					if (fileLength < 0) {
						downloadedObj.setLength(offset);
						length = offset;
						byte[] newObj = new byte[offset];
						System.arraycopy(obj, 0, newObj, 0, offset);
						obj = newObj;
					}
					downloadedObj.setData(obj);
					downloadedObj.setSuccess(true);
				}
				LOG.debug("Download complete, " + offset
						+ " bytes downloaded.");

			} else {
				LOG.debug("Could not open input stream...");
			}
		} catch (Exception e) {
			LOG.error("Error connecting");
			// Any failure, including a non-HTTP connection failing the cast, ends here with
			// success false.
			downloadedObj.setSuccess(false);

		} finally {
			// Runs on every path, so the stream and connection are released even after an error.
			IOUtils.close(is);
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return downloadedObj;

	}

	@Override
	public RemoteData fetchRemoteData(String path) {
		RemoteData obj = new RemoteData();
		return fetchRemoteData(obj, path);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public boolean sendData(Hashtable data, String url) {
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		try {

			List nameValuePairs = new ArrayList(2);
			Enumeration<?> contents = data.keys();
			String param;
			Object result;

			while (contents.hasMoreElements()) {
				param = (String) contents.nextElement();

				result = data.get(param);

				// Every value is sent as its toString() text.
				nameValuePairs.add(new BasicNameValuePair(param, result.toString()));
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			// An error status means the server did not take the data.
			if (response.getStatusLine() != null
					&& response.getStatusLine().getStatusCode() / 100 != 2) {
				return false;
			}

		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Releases the connection and the rest of the response.
			httpclient.getConnectionManager().shutdown();
		}

		return true;
	}
}
