/*
 * Base activity for every form screen. It binds to the application core held by the application
 * object and takes its specs from that core's current form, or from the descriptor saved in the
 * instance state. From those specs it builds a shared layout with an optional header, banner and
 * footer around a content frame, which a subclass such as the image list fills after calling
 * super.onCreate. A pause sets a flag so that the next resume reloads the specs and runs onCreate
 * again. Header and footer clicks run their operation through the core's operation handler and
 * record an ad click.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.ads.Ad;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.ads.IAdScheme;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.specs.Banner;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.MenuDetail;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * An abstract class that all other forms extend. Extends an Activity. 
 * 
 */
public abstract class AndroidForm extends Activity implements
        IDisplayableForm {

	private static final ILog LOG =  LogFactory.getLog("AndroidForm");
	
    /**
     * Set by setCore or by the form factory; nearly every method dereferences it without a null
     * check.
     */
    private AndroidApplicationCore mApplicationCore;

    private ImageView mBannerView;
    /**
     * Root of the android_view layout; the header, footer and banner views are removed from it
     * when the specs lack them, so they take no space.
     */
    protected ViewGroup mContainer;
    /**
     * Area the subclass fills. It is null until onCreate has run once, and updateSpecs uses that
     * to tell whether the form is on screen. It is cleared before each rebuild so the subclass's
     * views are not added twice.
     */
    protected ViewGroup mContentFrame;

    private ImageView mFooterView;
    private TextView mFooterText;

    private ImageView mHeaderView;

    private BaseSpecs mSpecs;

    /**
     * Refilled from the specs on every onCreate; an option item id minus menuOffset indexes this
     * vector.
     */
    private Vector<MenuDetail> mMenuItems;

    /**
     * Ad shown in the header, or null when the spec's own banner is shown. It is reset at the
     * start of every onCreate so a rebuilt form does not report an ad it no longer shows.
     */
    private Ad headerAd;

    private Ad footerAd;

    /**
     * Tells header from footer by comparing the clicked view with the two fields. It runs the
     * operation stored on the spec banner, then records the click under the form's tracking id and
     * either the ad id or the banner's own tracking id.
     */
    private class AndroidOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	String trackingId;
            if (v == mFooterView) {
                getApplicationCore().getOperationHandler().processOperation(
                        mSpecs.getFooter().getOperation());
                trackingId = footerAd != null ? footerAd.getId() : mSpecs.getFooter().getTrackingId();
                MetricCollector.getInstance().recordAdClick(mSpecs.getTrackingId(), trackingId);
            } else if (v == mHeaderView) {
            	trackingId = headerAd != null ? headerAd.getId() : mSpecs.getHeader().getTrackingId();
                getApplicationCore().getOperationHandler().processOperation(
                        mSpecs.getHeader().getOperation());
                MetricCollector.getInstance().recordAdClick(mSpecs.getTrackingId(), trackingId);
            }
        }
    }

    /**
     * Leaves the specs null; they must be set through setSpecs, the factory or setCore before
     * onCreate reads them.
     */
    public AndroidForm() {
    }

    public AndroidForm(BaseSpecs spec) {
        mSpecs = spec;

    }

    /**
     * Returns true so the menu handler reports the item as handled.
     */
    private boolean exitToHome() {
        getApplicationCore().exit();
        return true;
    }

    /**
     * The banner passed in is the spec's header or footer. A banner without a tracking id borrows
     * the current ad when one exists. Only a banner that ends with a tracking id is drawn. An
     * untracked banner with no ad, or with an ad that has no image, leaves the view in place but
     * empty.
     */
    private void renderHdrFtr(Banner banner, boolean isHeader) {

        ImageView img;

        Banner specBanner;
        if (isHeader) {
            img = mHeaderView;
            specBanner = mSpecs.getHeader();
        } else {
            img = mFooterView;
            specBanner = mSpecs.getFooter();
        }
        if (banner != null) {
        	if (banner.getTrackingId() == null) {
                // An untracked banner is replaced by the current ad of the active ad scheme.
                IAdScheme adScheme = AdSchemeFactory.getInstance().getCurrentScheme();
                if (adScheme != null) {
                	Ad currentAd = adScheme.getCurrentAd();
                	if (currentAd != null) {
                		String imagePath = currentAd.getImage();
                		if (imagePath != null) {
                			banner = new Banner();
                			banner.setPath(imagePath);
                			banner.setTrackingId(currentAd.getId());
                		}
                		if (isHeader) {
                			headerAd = currentAd;
                		} else {
                			footerAd = currentAd;
                		}
            			// The click listener reads the operation from the spec banner, so the ad's
            			// operation is written there. This happens even when the ad has no image.
            			specBanner.setOperation(currentAd.getOp());
                	}
                }
        	}

        	if (banner.getTrackingId() != null) {
	            InputStream in = getImageStream(banner.getPath());
	            Bitmap bmp = BitmapFactory.decodeStream(in);
	            IOUtils.close(in);
	            DisplayMetrics metrics = new DisplayMetrics();
	            getWindowManager().getDefaultDisplay().getMetrics(metrics);
	            if (bmp != null) {
	                // Crops from the left edge to at most the screen width and keeps the full
	                // height. For example, an 800 px wide image on a 480 px screen keeps its left
	                // 480 px, and a 300 px image stays whole.
	                bmp = Bitmap.createBitmap(bmp, 0, 0, Math.min(
	                        metrics.widthPixels, bmp.getWidth()), bmp.getHeight());
	                img.setImageBitmap(bmp);
	                img.setOnClickListener(new AndroidOnClickListener());
	            }
        	}
        }
    }

    /**
     * Reuses the core held by the application. When the application holds none, it creates a core,
     * marks it as a restart, launches it, and starts AndroidEngine with "started" set to false.
     * The specs then come from the core's current form on a fresh create, or are looked up by the
     * descriptor that onSaveInstanceState stored.
     */
    private void setCore(Bundle savedInstanceState) {

        AndroidApplication app = (AndroidApplication) getApplication();

        AndroidApplicationCore core = app.getApplicationCore();
		LOG.debug("core = " + core);

        if (core == null) {
            core = new AndroidApplicationCore(this);
            core.setIsRestart(true);
            core.setContext(getApplicationContext());
            app.setApplicationCore(core);
            core.launch();

            Intent intent = new Intent(this, AndroidEngine.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("started", false);
            intent.putExtras(bundle);
            startActivity(intent);

        }
        setApplicationCore(core);

        if (savedInstanceState == null) {
            AndroidForm form = (AndroidForm) core.getCurrentForm();
            // With no current form in the core, the specs already set, for example by the factory,
            // are kept.
            if (form != null) {
                setSpecs(form.getSpecs());
            }
        } else {

            String descriptor = savedInstanceState
                    .getString(KEY_SPECS_PATH);
        	LOG.debug("Loading from savedInstanceState : " + descriptor);
            BaseSpecs specs = getApplicationCore().findSpecs(descriptor);
            // A descriptor the core cannot resolve leaves the specs unchanged.
            if (specs != null) {
                setSpecs(specs);
            }
        }

    }

    public AndroidApplicationCore getApplicationCore() {
        return mApplicationCore;
    }

    @Override
    public final String getDescriptor() {
        return getSpecs().getFormDescriptor();
    }

    /**
     * Resolves the image key through the file system service and returns
     * the stream of the image.
     * 
     * @param key
     * @return the input stream of the image
     */
    public InputStream getImageStream(String key) {
        // Two steps: the key is first turned into a context path, and the file service then opens
        // that path.
        String fileKey = getApplicationCore().getFileSystemService()
                .getContextPath(key);
        return getApplicationCore().getFileSystemService().getFile(fileKey);
    }

    public BaseSpecs getSpecs() {
        return mSpecs;
    }

    /**
     * Requires the core to have a current form. It copies that form's specs onto this form and
     * returns them.
     */
    public BaseSpecs getSpecsFromCore() {

        AndroidForm currentForm = (AndroidForm) getApplicationCore()
                .getCurrentForm();
        setSpecs(currentForm.getSpecs());
        return currentForm.getSpecs();

    }

    public Vector<MenuDetail> getMenuItems() {
        return mMenuItems;
    }

    /**
     * Bundle key written in onSaveInstanceState and read back in setCore.
     */
    private final static String KEY_SPECS_PATH =  "spec:formdescriptor";

    // True until the first call of onCreate has completed.
    private boolean firstCreate = true;

    /**
     * Set by onPause and cleared at the end of onResume; while it is true, the next resume
     * rebuilds the form.
     */
    private boolean paused = false;

    /**
     * The Activity's own onCreate and setCore run only on the first create, or when the
     * application has lost its core. When onResume or updateSpecs call onCreate(null) again, only
     * the layout is rebuilt from the current mSpecs, and setContentView replaces the whole
     * previous layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* Checking if the core is null */
        AndroidApplication app = (AndroidApplication) getApplication();
        AndroidApplicationCore core = app.getApplicationCore();
        headerAd = null;
        footerAd = null;

        if (firstCreate || core == null) {
            super.onCreate(savedInstanceState);
            setCore(savedInstanceState);
        }

        if (mSpecs != null && mSpecs.getTitle() != null)
            setTitle(mSpecs.getTitle());
        // Needs non-null specs from here on.
        setMenuItems(mSpecs.getMenuDetails());

        if (!mSpecs.hasBanner()) {
            setFormTitle();
        }
        setContentView(R.layout.android_view);

        mContainer = (ViewGroup) findViewById(R.id.container);
        // ORing in 0xFF000000 forces full opacity. For example, a spec colour of 0x336699 becomes
        // 0xFF336699; without this, a colour with no alpha byte would be fully transparent.
        mContainer.setBackgroundColor(0xFF000000 | mSpecs.getBgColor());
        
        mBannerView = (ImageView) findViewById(R.id.banner);
        mContentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mFooterView = (ImageView) findViewById(R.id.footer);
        mFooterView.setBackgroundColor(Color.WHITE);
        mHeaderView = (ImageView) findViewById(R.id.header);

        if (mSpecs.hasFooter()) {
            renderHdrFtr(mSpecs.getFooter(), false);
        } else
            mContainer.removeView(mFooterView);

        if (mSpecs.hasHeader()) {
            renderHdrFtr(mSpecs.getHeader(), true);

        } else {
            mContainer.removeView(mHeaderView);
        }

        if (mSpecs.hasBanner()) {

            InputStream in = getImageStream(mSpecs.getBanner().getPath());
            Bitmap bmp = BitmapFactory.decodeStream(in);
            IOUtils.close(in);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (bmp != null) {
                // Cropped to the screen width like the header and footer.
                mBannerView.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0,
                        Math.min(metrics.widthPixels, bmp.getWidth()), bmp.getHeight()));
            }
        } else

            mContainer.removeView(mBannerView);

        firstCreate = false;
    }

    /**
     * @param menu
     *            reference to the menu object
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids start at menuOffset and rise by one per item. With an offset of 0 and three items,
        // the ids are 0, 1 and 2, and onOptionsItemSelected subtracts the offset to get back the
        // index.
        int count = menuOffset;
        for (MenuDetail item : mMenuItems) {

            menu.add(Menu.NONE, count, count, item.getItem());
            count++;
        }
        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

        	// The start operation, with its "nav:" prefix removed, names the first form. Back on
        	// that form finishes the engine and this activity and drops the core from the
        	// application, so the next launch builds a new core in setCore. On any other form,
        	// back pops the navigation stack. In both cases the key still goes on to the
        	// Activity's default handling.
        	if (getSpecs().getFormDescriptor().equals(getApplicationCore().getStartOperation().replace("nav:", ""))) {
        		getApplicationCore().getEngine().finish();
        		finish();
        		((AndroidApplication)getApplication()).setApplicationCore(null);
        	} else {
        		getApplicationCore().getOperationHandler().popStack();

        	}

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the page variables, finishes any pending file update, then asks the core to try an
     * update. Exceptions from the first block are ignored, and finishUpdate runs again after it
     * either way.
     */
    public void onLostFocus() {
        try {
            PageVariableCollection.getInstance().serialize();
            ((AndroidFileSystemService)getApplicationCore().getFileSystemService()).finishUpdate();
        } catch (Exception e) {
            // Shouldn't be here...
        }


        
        ((AndroidFileSystemService) getApplicationCore().getFileSystemService())
                .finishUpdate();

        getApplicationCore().tryUpdate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Turns the item id back into an index into the menu items; see onCreateOptionsMenu.
        int menuId = item.getItemId() - menuOffset;

        MenuDetail detail = getMenuItems().get(menuId);

        // "navback" behaves like the back key and "navexit" exits. Any other value is run as an
        // operation. A back key down alone only starts tracking the key, so the press is completed
        // with onBackPressed, as its key up would.
        if (detail.getOperation().equals("navback")) {
            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0,
                    KeyEvent.KEYCODE_BACK));
            onBackPressed();
        } else if (detail.getOperation().equals("navexit")) {

            // Returns true from exitToHome without running the remaining code of this method.
            return exitToHome();
        } else {

            getApplicationCore().getOperationHandler().processOperation(
                    detail.getOperation());

        }

        return true;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            PageVariableCollection.getInstance().getValue(mSpecs.getFormDescriptor());
        } catch (Exception e)  {
        }

        LOG.debug("Resuming " + mSpecs.getFormDescriptor() + "\n");

        // On the first resume after a create, paused is still false, so nothing is rebuilt. After
        // a pause, the specs are fetched again from the operation handler by descriptor before
        // onCreate(null) runs. If the rebuild fails, the activity finishes.
        if (paused) {
        	// Rebuild the form from freshly loaded specs.
        	mContentFrame.removeAllViews();
            ((AndroidFileSystemService) getApplicationCore()
                    .getFileSystemService()).finishUpdate();
            mSpecs = getApplicationCore().getOperationHandler().getSpecs(
            		mSpecs.getFormDescriptor());
            try {
                onCreate(null);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        }
        paused = false;
        // Every resume registers this activity as the top one and the current form in the core.
        getApplicationCore().setTopActivity(this);
        getApplicationCore().setCurrentForm(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores only the descriptor; setCore resolves it back into specs through the core.
        outState.putString(KEY_SPECS_PATH, getSpecs().getFormDescriptor());
    }

    @Override
    public void onStop() {

        // Runs onLostFocus only when the task's top activity belongs to another package, so moving
        // between this app's own forms does not trigger it.
        if (wasFocusLost())
            onLostFocus();
        super.onStop();

    }

    public void setApplicationCore(
            AndroidApplicationCore androidApplicationCore) {
        mApplicationCore = androidApplicationCore;
    }

    /**
     * Sets the activity title from the specs when they define one.
     */
    public void setFormTitle() {
        if (mSpecs.hasTitle())

            setTitle(mSpecs.getTitle());
    }

    @Override
    public void setSpecs(BaseSpecs specs) {
        mSpecs = specs;
    }

    public void setMenuItems(Vector<MenuDetail> menuItems) {
        this.mMenuItems = menuItems;
    }

    @Override
    public final void update() {

        // Only checks that the specs are set; it draws nothing.
        if (mSpecs == null) {
            throw new MobileException("No specs defined for the form!");
        }

    }

    @Override
    public final void updateSpecs(BaseSpecs specs) {
        setSpecs(specs);
        update();
        // A form on screen is rebuilt from the new specs, as onResume rebuilds it after a pause.
        if (mContentFrame != null) {
            mContentFrame.removeAllViews();
            onCreate(null);
        }
    }

    /**
     * Asks the activity manager for the single most recent task and compares its top activity's
     * package with this app's package.
     */
    public boolean wasFocusLost() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        ComponentName componentInfo = taskInfo.get(0).topActivity;

        if (!componentInfo.getPackageName().equals(getPackageName())) {
            return true;
        }

        else {
            return false;
        }

    }

    protected int menuOffset = 0;

}
