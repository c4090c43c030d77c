/*
 * Shows a table of rows as a list screen. onCreate reads the list specs and, when there is at
 * least one column heading, calls setData, which puts the headings in row 0 of mRowArray and each
 * row's column texts below them. setData also turns each column's character width into a pixel
 * width and builds mRowIter, one placeholder entry per list line. The adapter uses only the count
 * of mRowIter and builds each line's cells from mRowArray and mColumnWidths, shifting positions by
 * one when headings are hidden. A click on a data row hands that row's operation to the
 * application core's operation handler.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.utils.AndroidLayoutUtils;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.ListItem;
import com.renbemex.uniplatform.specs.ListViewSpecs;
import com.renbemex.uniplatform.specs.RowData;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AndroidListView extends AndroidForm {
    private static final ILog LOG = LogFactory.getLog("AndroidListView");

    /**
     * One placeholder string per list line: the heading line, if shown, and then each row. The
     * adapter reads only how many there are; the cell texts come from mRowArray.
     */
    private List<String> mRowIter;

    private Vector<ColumnHeading> mHeadings;

    private Vector<RowData> mRowData;

    private Vector<ListItem> mlistItems;

    /**
     * Pixel width of each column, filled by setData.
     */
    private int[] mColumnWidths;

    private int mNumColumns;

    /**
     * Cell texts. Row 0 holds the headings and row r holds the columns of data row r - 1, so it
     * has one more row than mRowData.
     */
    private String[][] mRowArray;

    /**
     * Sum of all columns' character widths, the denominator for each column's share of the screen.
     */
    private int mTotalColumnWidth = 0;

    private boolean mDisplayHeaders;

    private ImageView mImageView;

    private ListView mListView;

    private LinearLayout mGroupLayout;

    private ListViewSpecs getListViewSpecs() {
        return (ListViewSpecs) getSpecs();
    }

    public Vector<ListItem> getListItems() {
        return mlistItems;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("Loading list view");

        final ListViewSpecs lvSpecs;
        try {
            lvSpecs = getListViewSpecs();
        }
        catch (final Exception e) {
            // If the specs can't be read as list specs, the screen is closed instead of being left
            // empty.
            e.printStackTrace();
            finish();
            return;
        }

        // The alpha byte is forced to 0xff, so the color is fully opaque whatever alpha bits the
        // spec value carries.
        mContainer.setBackgroundColor(0xff000000 | lvSpecs.getFgColor());

        mImageView = (ImageView) View.inflate(this, R.layout.image, null);
        mListView = (ListView) View.inflate(this, R.layout.list, null);
        mGroupLayout = (LinearLayout) View.inflate(this, R.layout.group_ctr, null);

        final LinearLayout groupContainer = (LinearLayout) mGroupLayout.findViewById(R.id.group_container);

        mRowData = lvSpecs.getRowData();
        mHeadings = lvSpecs.getColumnHeadings();
        mNumColumns = mHeadings.size();
        // With no column headings nothing is added to the content frame, so the screen stays
        // empty.
        if (0 != mNumColumns) {
            mColumnWidths = new int[mNumColumns];
            // One extra row for the headings, which take row 0.
            mRowArray = new String[mRowData.size() + 1][mHeadings.size()];
            setData(mHeadings, mRowData, lvSpecs.isDisplayHeaders());

            mListView.setAdapter(new AndroidArrayAdapter(this, R.layout.text_view, mRowIter));

            InputStream is = null;
            // The image is shown only when the spec has no banner. It is decoded once, its stream
            // is closed, and the view is placed first in the container, above the list.
            if (!lvSpecs.hasBanner() && lvSpecs.hasImage()) {
                is = getImageStream(lvSpecs.getImagePath());
            }
            if (null != is) {
                mImageView.setImageBitmap(BitmapFactory.decodeStream(is));
                IOUtils.close(is);
                mContainer.addView(mImageView, 0);
            }

            mListView.setTextFilterEnabled(false);
            mListView.setOnItemClickListener(new AndroidOnItemClickListener());

            groupContainer.addView(mListView);
            mContentFrame.addView(mGroupLayout);
        }
    }

    /**
     * Builds each line as a horizontal row of TextViews; the strings it holds only fix the line
     * count.
     */
    private class AndroidArrayAdapter extends ArrayAdapter<String> {
        private Context mContext;

        private static final float ROW_FONT_SIZE = 17;

        private static final float HEADING_FONT_SIZE = 20;

        public AndroidArrayAdapter(final Context context, final int textViewResourceId, final List<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, final View convertView, final ViewGroup parent) {
            LinearLayout ll;

            if (null == convertView) {
                ll = (LinearLayout) View.inflate(mContext, R.layout.linear_layout, null);
                ll.setWeightSum(1);
            }
            else {
                ll = (LinearLayout) convertView;
                // A recycled row still holds the previous line's cells; without clearing them, the
                // new cells would be added after the old ones.
                ll.removeAllViews();
            }

            ll.setVerticalFadingEdgeEnabled(true);
            // Background by line: the first is top, the last is bottom and the rest are center.
            // With headings shown and 3 rows there are 4 lines, so position 3 (not < 3) gets the
            // bottom background.
            if (0 == position) {
                ll.setBackgroundResource(R.drawable.top_background);
            }
            else if (position < mRowData.size()) {
                ll.setBackgroundResource(R.drawable.center_background);
            }
            else {
                ll.setBackgroundResource(R.drawable.bottom_background);
            }

            if (!mDisplayHeaders) {
                ++position;
                if (position >= mRowData.size()) {
                    ll.setBackgroundResource(R.drawable.bottom_background);
                }
            }

            // Position 0 here can only be the heading line, because the shift above lifts every
            // position to at least 1 when headings are hidden.
            if (0 == position) {
                for (int i = 0; i < mNumColumns; i++) {
                    final TextView tv = new TextView(mContext);
                    tv.setText(mRowArray[0][i]);
                    tv.setSingleLine();

                    AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                    tv.setWidth(mColumnWidths[i]);
                    tv.setPadding(0, 0, 2, 2);
                    tv.setTextSize(HEADING_FONT_SIZE);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(Color.BLACK);
                    ll.addView(tv);
                }
            }
            else {
                final List<RowData> rowData = getListViewSpecs().getRowData();
                // Position p in mRowArray is data row p - 1, since row 0 holds the headings.
                final RowData rd = rowData.get(position - 1);

                // A span row shows only its last column's text, in a single cell with no fixed
                // column width.
                if (rd.isSpancol()) {
                    final TextView tv = new TextView(mContext);
                    tv.setText(mRowArray[position][mNumColumns - 1]);
                    if (!rd.isMultiline()) {
                        tv.setSingleLine();
                    }

                    tv.setTextSize(ROW_FONT_SIZE);
                    AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                    tv.setTextColor(Color.BLACK);
                    ll.addView(tv);
                }
                else {
                    // Once a row is multiline, every cell in it is allowed to wrap.
                    boolean force = false;
                    for (int i = 0; i < mNumColumns; i++) {
                        final TextView tv = new TextView(mContext);
                        tv.setText(mRowArray[position][i]);
                        if (rd.isMultiline() || force) {
                            tv.setSingleLine(false);
                            force = true;
                        }
                        tv.setTextSize(ROW_FONT_SIZE);
                        AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                        tv.setWidth(mColumnWidths[i]);
                        tv.setPadding(0, 0, 2, 2);
                        tv.setTextColor(Color.BLACK);
                        ll.addView(tv);
                    }
                }
            }
            return ll;
        }
    }

    /**
     * Precondition: mNumColumns, mColumnWidths and mRowArray must already be sized for h and rd,
     * as onCreate does. Heading texts go to row 0 of mRowArray even when headings are not
     * displayed.
     */
    public void setData(final Vector<ColumnHeading> h, final Vector<RowData> rd, final boolean displayHeaders) {
        mRowIter = new ArrayList<String>();
        mDisplayHeaders = displayHeaders;
        int rowNum = 0;

        if (null != h) {
            final int[] charWidths = new int[mNumColumns];

            if (mDisplayHeaders) {
                mRowIter.add(rowNum + "");
                rowNum++;
            }
            mTotalColumnWidth = 0;
            for (int i = 0; i < h.size(); i++) {
                final ColumnHeading ch = h.get(i);
                mRowArray[0][i] = ch.getHeading();

                charWidths[i] = ch.getCharacterWidth();
                mTotalColumnWidth += charWidths[i];
            }

            for (int i = 0; i < h.size(); i++) {
                // Each column gets its share of the screen width, minus 2 pixels for each other
                // column. For example, character widths 10 and 30 on a 480-pixel screen give 0.25
                // * 480 - 2 = 118 and 0.75 * 480 - 2 = 358. If every character width is 0, the
                // ratio is NaN and every width becomes 0.
                final float widthRatio = (float) charWidths[i] / (float) mTotalColumnWidth;
                mColumnWidths[i] = (int) (widthRatio * AndroidApplicationCore.SCREEN_WIDTH - (mNumColumns - 1)
                        * 2);
            }

        }
        // Row 0 of mRowArray holds the headings
        int rowCounter = 1;

        if (null != rd) {
            for (final RowData row : rd) {
                mRowIter.add(rowNum + "");
                rowNum++;
                // Copies from each row as many columns as there are headings, into that row's line
                // of mRowArray.
                for (int i = 0; i < h.size(); i++) {
                    mRowArray[rowCounter][i] = row.getCol(i);
                }
                rowCounter++;
            }
        }
    }

    public void setListItems(final Vector<ListItem> items) {
        mlistItems = items;
    }

    /**
     * With headings shown, list position 0 is the heading line, so positions drop by one; a click
     * on the heading becomes -1 and is ignored.
     */
    private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            if (mDisplayHeaders) {
                --position;
            }
            if (position >= 0) {
                final RowData rd = mRowData.get(position);
                getApplicationCore().getOperationHandler().processOperation(rd.getOp());
            }
        }
    }
}
