package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.specs.ImageBoxSpecs;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Form that shows the spec's image in a WebView with JavaScript and zoom controls. The image is
 * first copied to a temporary file, which is deleted when the form stops.
 */
public class AndroidImageScrollView extends AndroidForm {

    public ImageBoxSpecs getImageBoxSpecs() {
        return (ImageBoxSpecs) getSpecs();
    }

    private static final ILog LOG = LogFactory.getLog("AndroidImageScrollView");

    private Panel mPanel;

    private File tempImgFile = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("Loading ImageScrollView form.");
        final ImageBoxSpecs iSpecs = getImageBoxSpecs();

        final WebView view = (WebView) View.inflate(this, R.layout.webview, null);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.setWebViewClient(new HelloWebViewClient());
        FileOutputStream out = null;
        InputStream in = null;
        try {
            // Removes any copy left from an earlier load on this instance before a new temporary
            // file is made.
            if (null != tempImgFile) {
                tempImgFile.delete();
            }
            final String pathContext = getApplicationCore().getFileSystemService().getContextPath(iSpecs.getImagePath());
            // The temporary file keeps the source extension, dot included and lowercased:
            // "img/Map.PNG" gives ".png". A path with no dot makes substring throw, and the catch
            // below then leaves the form without a view.
            final String ext = pathContext.substring(pathContext.lastIndexOf(".")).toLowerCase();
            tempImgFile = File.createTempFile("temp", ext);

            // Copy the image into a temporary file so the WebView can load it
            out = new FileOutputStream(tempImgFile);
            in = getApplicationCore().getFileSystemService().getFile(pathContext);
            // Copies in 16 KB chunks. The loop ends at the first read that returns 0 or -1.
            final byte[] buf = new byte[16384];
            int len = in.read(buf);
            while (len > 0) {
                out.write(buf, 0, len);
                len = in.read(buf);
            }
            out.close();
            in.close();

            // The view is added only after the whole copy has succeeded. Any exception before this
            // point leaves the content frame empty.
            view.loadUrl(Uri.fromFile(tempImgFile).toString());
            mContentFrame.addView(view);
        }
        catch (final Exception e) {
            LOG.error("Could not show the image " + iSpecs.getImagePath(), e);
        }
        finally {
            IOUtils.close(out);
            IOUtils.close(in);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A failed delete is only logged. The field is cleared either way, so onCreate never tries
        // to delete this file again.
        if (null != tempImgFile) {
            if (!tempImgFile.delete()) {
                Log.println(Log.INFO, "ajl", "Failed to delete tempFile");
            }
        }
        tempImgFile = null;
    }

    /**
     * Returning true after loadUrl keeps every followed link inside this WebView instead of
     * passing it to another application.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Handles input for the panel and draws it onto its surface.
     */
    class GraphicsThread extends Thread {
        /** How many pixels the image is moved for each arrow keypress. */
        private static final int modPixels = 10;

        /** Whether the drawing loop should keep running. Set from the UI thread. */
        private volatile boolean mRun = false;

        /** Handle to the surface manager object we interact with. */
        private SurfaceHolder mSurfaceHolder;

        private Panel mPanel;

        /** The X coordinate of the last touch event. */
        private int x;

        /** The Y coordinate of the last touch event. */
        private int y;

        public GraphicsThread(final SurfaceHolder surfaceHolder, final Panel panel) {
            mSurfaceHolder = surfaceHolder;
            mPanel = panel;
        }

        /**
         * Handles directional key pad events.
         * 
         * @param keyCode
         * @param msg
         * @return true if the key event was used
         */
        boolean doKeyDown(final int keyCode, final KeyEvent msg) {
            // Holds the same lock as the draw in run, so a key press never moves the image in the
            // middle of a frame.
            synchronized (mSurfaceHolder) {
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                    mPanel.modY(-modPixels);
                }
                else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    mPanel.modY(modPixels);
                }
                else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                    mPanel.modX(-modPixels);
                }
                else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                    mPanel.modX(modPixels);
                }
                else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    mPanel.reset();
                }
                // Go to previous screen
                else if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // Stops the drawing loop and returns false so the back key still reaches the
                    // default handling. Every other key, matched or not, is reported as used.
                    mRun = false;
                    return false;
                }
                return true;
            }
        }

        /**
         * Handles touches on screen.
         * 
         * @param msg
         */
        public void onTouchEvent(final MotionEvent msg) {
            switch (msg.getAction()) {
                // On press, update coordinates
                case MotionEvent.ACTION_DOWN:
                    x = (int) msg.getX();
                    y = (int) msg.getY();
                    break;
                // On drag, move image by offset
                case MotionEvent.ACTION_MOVE:
                    final int curX = (int) msg.getX();
                    final int curY = (int) msg.getY();

                    // Moves the image by the distance since the last event. A drag from x=100 to
                    // x=130 shifts it 30 pixels right. The current point then becomes the new
                    // baseline.
                    mPanel.modX(curX - x);
                    mPanel.modY(curY - y);

                    x = curX;
                    y = curY;
                    break;
            }

            mPanel.invalidate();
        }

        @Override
        public void run() {
            // Redraws continuously, with no pause, until setRunning(false).
            while (mRun) {
                Canvas c = null;
                try {
                    // lockCanvas returns null when the surface is not ready. In that case nothing
                    // is drawn or posted.
                    c = mSurfaceHolder.lockCanvas(null);
                    if (null != c) {
                        synchronized (mSurfaceHolder) {
                            mPanel.onDraw(c);
                        }
                    }
                }
                finally {
                    if (null != c) {
                        // Draw the surface to canvas
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        /**
         * Used to signal the thread whether it should be running or not.
         * 
         * @param b
         */
        public void setRunning(final boolean b) {
            mRun = b;
        }
    }

    /**
     * Surface that draws the bitmap at offset (mX, mY) on a black background. Its thread starts
     * when the surface is created and is joined when it is destroyed.
     */
    class Panel extends SurfaceView implements SurfaceHolder.Callback {
        private Bitmap mImage;

        private GraphicsThread mThread;

        private int mX = 0;

        private int mY = 0;

        public Panel(final Context context) {
            super(context);

            // register our interest in hearing about changes to our surface
            final SurfaceHolder holder = getHolder();
            holder.addCallback(this);

            mThread = new GraphicsThread(getHolder(), this);

            setFocusable(true);
        }

        public int getOffsetX() {
            return mX;
        }

        public int getOffsetY() {
            return mY;
        }

        public void modX(final int deltaX) {
            mX += deltaX;
        }

        public void modY(final int deltaY) {
            mY += deltaY;
        }

        @Override
        public void onDraw(final Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // setImageBitmap must have supplied an image before the first draw.
            canvas.drawBitmap(mImage, mX, mY, null);
        }

        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
            LOG.debug("On key press");
            return mThread.doKeyDown(keyCode, msg);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent msg) {
            mThread.onTouchEvent(msg);
            return true;
        }

        /**
         * Returns the image to the top-left origin. The centre key calls this.
         */
        public void reset() {
            mX = 0;
            mY = 0;
        }

        public void setImageBitmap(final Bitmap b) {
            mImage = b;
        }

        // callback funcs called by system that we need to handle

        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        }

        /**
         * A Thread can be started only once, so each new surface gets a new drawing thread.
         */
        public void surfaceCreated(final SurfaceHolder holder) {
            mThread = new GraphicsThread(holder, this);
            mThread.setRunning(true);
            mThread.start();
        }

        public void surfaceDestroyed(final SurfaceHolder holder) {
            // shut down the thread cleanly, by joining it...
            boolean retry = true;
            mThread.setRunning(false);
            // Keeps retrying the join after an interrupt, so no drawing can still be running once
            // this returns.
            while (retry) {
                try {
                    mThread.join();
                    retry = false;
                }
                catch (final InterruptedException e) {
                    // continue to shut down the thread
                }
            }
        }
    }
}
