/*
 * Shows a table of rows as a scrolling list, one row of text cells per list position, with an
 * optional bold heading row at position 0. Rows come either inline from the form's specs or, when
 * the specs carry none, from the SQL parser in windows of up to idealWinSize rows filtered by the
 * search text and the chosen category items. The adapter reports the full filtered count, and
 * getView slides the window and reloads it whenever a requested position falls outside it; setData
 * then copies the window's cells into mRowArray, with the headings in row 0. The search bar's
 * watcher and the category dialog both restart the window at the first row and reload it. The
 * selected categories and spinner positions survive a configuration change through
 * onRetainNonConfigurationInstance.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.utils.AndroidLayoutUtils;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.parsers.BigScrollDataHelper;
import com.renbemex.uniplatform.parsers.CategoryItemData;
import com.renbemex.uniplatform.specs.BigScrollSpecs;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.ListItem;
import com.renbemex.uniplatform.specs.RowData;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * View containing a list for the AndroidPlatform.
 */
public class AndroidBSListView extends AndroidForm {
    private static final int CATEGORY_DLG = 1;
    private static final ILog LOG = LogFactory.getLog("AndroidBSListView");

    /**
     * Pixel widths per column, derived in setData from each heading's character width.
     */
    private int[] mColumnWidths;
    private boolean mDisplayHeaders;
    private int mNumColumns;
    private ListView mListView;
    private AndroidArrayAdapter mLVAdapter;
    private Vector<ColumnHeading> mHeadings;
    private Vector<RowData> mRowData;
    private Vector<ListItem> mlistItems;
    /**
     * Index strings, one per list position, handed to the adapter as its backing list; the
     * overridden getCount, not this list, decides how many positions the list shows.
     */
    private List<String> mRowIter;
    /**
     * Cell text for the loaded window: row 0 holds the headings and row k holds the window's k-th
     * data row, counting from 1.
     */
    private String[][] mRowArray;
    private ImageView mImageView;
    private LinearLayout mGroupLayout;
    /**
     * One entry per category in spinner order, with a placeholder of item id -1 where nothing is
     * picked; null until categories are set up or restored.
     */
    private Vector<CategoryItemData> selectedCategoryItems;
    /**
     * Selected position per category spinner, where 0 is the no-selection entry.
     */
    private int spinnerIndex[];
    private int mTotalColumnWidth = 0;
    private EditText filterText;
    /**
     * Index of the first data row in the loaded window, counted over the whole filtered result.
     */
    private int winStart;
    private int winSize;
    /**
     * Rows requested per database load; the window slides in steps of half of this, 75 rows.
     */
    private int idealWinSize = 150;
    /**
     * False when the specs carry inline rows, so every row is already in memory and getCount does
     * not query the database.
     */
    private boolean useSQL = true;
    private String searchString = "";
    /**
     * Search string the cached row count was taken for; setting it to null forces getCount to
     * query the count again.
     */
    private String lastFilter = null;


    private BigScrollSpecs getBSSpecs() {
        return (BigScrollSpecs) this.getSpecs();
    }


    public Vector<ListItem> getListItems() {
        return mlistItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BigScrollSpecs specs;
        super.onCreate(savedInstanceState);
        LOG.debug("Loading list view");
        try {
            specs = getBSSpecs();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
        }
        // After a configuration change this restores the category selection and spinner positions
        // saved by onRetainNonConfigurationInstance, so the first window load below already
        // applies them.
        Object previousConfig = this.getLastNonConfigurationInstance();
        if (previousConfig != null) {
            Object objs[] = (Object[]) previousConfig;
            selectedCategoryItems = (Vector<CategoryItemData>) objs[0];
            spinnerIndex = (int[]) objs[1];
        }
        mImageView = ((ImageView) View.inflate(this, R.layout.image, null));
        mListView = ((ListView) View.inflate(this, R.layout.list, null));
        mGroupLayout = ((LinearLayout) View.inflate(this, R.layout.group_ctr, null));
        LinearLayout groupLayout = (LinearLayout) mGroupLayout.findViewById(R.id.group_container);
        filterText = (EditText) mGroupLayout.findViewById(R.id.list_search_bar);

        winStart = 0;
        mRowData = specs.getRowData();
        mHeadings = specs.getColumnHeadings();
        mNumColumns = mHeadings.size();
        // With no column headings nothing more is set up, and the list is never added to the
        // layout.
        if (mNumColumns != 0) {
            mColumnWidths = new int[mNumColumns];   //sets size of column width array

            if (mRowData.size() == 0) {
                // No inline rows: load the first window from the database
                filterText.setVisibility(View.VISIBLE);
                // On a first creation selectedCategoryItems is still null here, because it is only
                // set up at the end of this method.
                new BigScrollDataHelper().buildRowData(getBSSpecs(),
                        getBSSpecs().getSqlParser().getRowsFilteredByCategories(searchString, selectedCategoryItems, winStart, idealWinSize));
                winSize = specs.getRowData().size() + (specs.isDisplayHeaders() ? 1 : 0);
                // winSize counts the window's list positions: its rows, and the header when shown.
                // Row 0 of mRowArray always holds the headings and data starts at row 1, hence the
                // extra row. Sizing it to idealWinSize + 1 lets every later window fit without
                // reallocation.
                mRowArray = new String[idealWinSize + 1][mHeadings.size()];
            } else {
                useSQL = false;
                // Inline rows all fit at once: one array row per data row plus row 0 for the
                // headings.
                mRowArray = new String[mRowData.size() + 1][mHeadings.size()];
                // Size + 1 is never less than getCount, so for inline rows getView never finds a
                // position outside the window and never reloads.
                winSize = mRowData.size() + 1;
            }
            setData(mHeadings, mRowData, specs.isDisplayHeaders());
            mLVAdapter = new AndroidArrayAdapter(this, R.layout.text_view, mRowIter);
            mListView.setAdapter(mLVAdapter);

            InputStream bannerInputStream = null;
            // A banner image goes above the content only when the specs have an image and no
            // banner; the stream is closed once decoded.
            if (!specs.hasBanner() && specs.hasImage())
                bannerInputStream = getImageStream(specs.getImagePath());
            if (bannerInputStream != null) {
                mImageView.setImageBitmap(BitmapFactory.decodeStream(bannerInputStream));
                IOUtils.close(bannerInputStream);
                mContainer.addView(mImageView,0);
            }
            // Filtering is done by the search bar's SQL query, not by ListView's own text filter.
            mListView.setTextFilterEnabled(false);

            addSearchListener();

            mListView.setOnItemClickListener(new AndroidOnItemClickListener());
            mListView.requestFocus();
            groupLayout.addView(mListView);
            mContentFrame.addView(mGroupLayout);

            // On a first creation with categories, every spinner starts at position 0, the
            // no-selection entry; a restored selection is kept as it is.
            if (selectedCategoryItems == null && specs.getCategories() != null && specs.getCategories().size() > 0) {
                selectedCategoryItems = new Vector<CategoryItemData>();
                spinnerIndex = new int[specs.getCategories().size()];
                for (int i = 0; i < spinnerIndex.length; i++) {
                    spinnerIndex[i] = 0;
                }
            }
        }
    }

    /**
     * Reloads the list from its start whenever the search text changes, including when the
     * category dialog sets the same text again.
     */
    private void addSearchListener() {
        filterText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit reloads the first window with the new text.
                searchString = filterText.getText().toString();
                // A new filter changes the result set, so the window restarts at the first row.
                winStart = 0;
                new BigScrollDataHelper().buildRowData(getBSSpecs(),
                        getBSSpecs().getSqlParser().getRowsFilteredByCategories(searchString, selectedCategoryItems, winStart, idealWinSize));

                setData(mHeadings, mRowData, getBSSpecs().isDisplayHeaders());

                // Because getCount is overridden, clearing the adapter's list does not shrink the
                // list; notifyDataSetChanged makes the ListView ask getCount and getView again,
                // and getCount queries the count anew when searchString differs from lastFilter.
                mLVAdapter.clear();
                mLVAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dialog with one spinner per category; on OK it rebuilds the owner's selectedCategoryItems
     * and reloads the list.
     */
    private static class CategoryDialog extends Dialog implements android.view.View.OnClickListener {

        private final static String NOSELECTION = "--SELECT--";
        private Spinner[] spinners = null;
        private List<Map<String, CategoryItemData>> categoryList = new ArrayList<Map<String, CategoryItemData>>();
        private AndroidBSListView context;
        private Button okButton;
        private Button cancelButton;
        private Button resetButton;

        public CategoryDialog(AndroidBSListView context) {
            super(context);
            this.context = context;
            this.setContentView(R.layout.category_dlg);
            this.setTitle("    Select Categories    ");
            this.okButton = (Button) this.findViewById(R.id.buttonOk);
            this.cancelButton = (Button) this.findViewById(R.id.buttonCancel);
            this.resetButton = (Button) this.findViewById(R.id.buttonReset);
            this.okButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.resetButton.setOnClickListener(this);

            TableLayout tl = (TableLayout) this.findViewById(R.id.categoryTable);
            Vector<BigScrollSpecs.Category> categories = context.getBSSpecs().getCategories();
            spinners = new Spinner[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                BigScrollSpecs.Category category = categories.elementAt(i);
                String categoryName = category.getName();

                // Spinner entry 0 is the no-selection marker and entry j + 1 is the j-th category
                // value; the map finds an item by its display name, so when two values share a
                // name the later one wins.
                Vector<CategoryItemData> vals = context.getBSSpecs().getSqlParser().getCategoryValues(categoryName);
                String[] values = new String[vals.size() + 1];
                values[0] = NOSELECTION;
                Map<String, CategoryItemData> m = new HashMap<String, CategoryItemData>();
                for (int j = 0; j < vals.size(); j++) {
                    CategoryItemData cati = vals.elementAt(j);
                    values[j + 1] = cati.getName();
                    m.put(cati.getName(), cati);
                }
                categoryList.add(m);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = inflater.inflate(R.layout.category_row, null);

                ((TextView) row.findViewById(R.id.categoryLabel)).setText(category.getLabel());

                Spinner s = (Spinner) row.findViewById(R.id.categoryItems);
                s.setPrompt(category.getLabel());
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, values);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s.setAdapter(adapter);
                spinners[i] = s;

                // Shows the position last confirmed with OK; spinnerIndex must already hold one
                // entry per category, as onCreate or a restored configuration provides.
                s.setSelection(context.spinnerIndex[i], true);

                tl.addView(row);
            }

        }

        public void onClick(View v) {
            // Reset only moves the spinners back to the no-selection entry and forces a recount;
            // the owner's selection changes only on OK.
            if(v.equals(this.resetButton)) {
                context.lastFilter = null;
                for(int i=0; i < spinners.length; i++) {
                    spinners[i].setSelection(0,true);
                }
            }
            else if (v.equals(this.cancelButton)) {
                this.dismiss();
            }
            else if(v.equals(this.okButton)) {
                // Builds one item per spinner in category order, so each list index matches its
                // category index.
                context.selectedCategoryItems = new Vector<CategoryItemData>();
                for (int i = 0; i < spinners.length; i++) {
                    Spinner s = spinners[i];
                    String selection = (String) s.getSelectedItem();
                    context.spinnerIndex[i] = s.getSelectedItemPosition();
                    if (NOSELECTION.equals(selection)) {
                        CategoryItemData cati = new CategoryItemData();
                        // An item with id -1 marks a category with nothing picked.
                        cati.setItemId(-1);
                        cati.setName(NOSELECTION);
                        context.selectedCategoryItems.add(cati);
                    } else {
                        Map<String, CategoryItemData> m = categoryList.get(i);
                        CategoryItemData cati = m.get(selection);
                        context.selectedCategoryItems.add(cati);
                    }
                }
                // Re-setting the filter text triggers a reload with the new categories
                String filter = context.filterText.getText().toString();
                // The dialog is dismissed before the text is set; setting it fires the search
                // watcher, which reloads from row 0, and lastFilter null makes getCount query the
                // count again even when the text is unchanged.
                this.dismiss();
                context.filterText.setText(filter);
                context.lastFilter = null;
            }
        }


    }

    /**
     * Builds the category dialog for showDialog; Android keeps a managed dialog after its first
     * creation, so the spinner values come from that first call.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case CATEGORY_DLG:
                dialog = new CategoryDialog(this);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        BigScrollSpecs specs = getBSSpecs();
        {
            // The Categories entry appears only when the specs define categories.
            if (specs.getCategories() != null && specs.getCategories().size() > 0)
                menu.add(0, 0, 0, "Categories");
        }
        menuOffset = 1;
        return super.onCreateOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The entry is matched by its title, so this text must equal the one added in
        // onCreateOptionsMenu.
        if (item.getTitle().toString().equals("Categories")) {
            showDialog(CATEGORY_DLG);
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Hands the category state to the next instance after a configuration change; onCreate reads
     * it back in the same slot order.
     */
    public Object onRetainNonConfigurationInstance() {
        Object[] objs = new Object[2];
        objs[0] = selectedCategoryItems;
        objs[1] = spinnerIndex;
        return objs;
    }

    /**
     * Rebuilds mRowIter and copies the headings and the current rows into mRowArray, so it has to
     * run after each window load and before the adapter draws.
     */
    public void setData(Vector<ColumnHeading> headings,
                        Vector<RowData> rows, boolean displayHeaders) {
        int i = 0;
        mRowIter = new ArrayList<String>();

        mDisplayHeaders = displayHeaders;
        if (headings != null) {
            int[] tmpColumnWidths = new int[this.mNumColumns];
            // The heading takes list position 0, so the data rows are numbered after it.
            if (mDisplayHeaders) { // Set the header contents in row[0]
                mRowIter.add("" + i);
                i++;
            }
            mTotalColumnWidth = 0; // Total of all column relative widths for this
            for (int j = 0; j < headings.size(); j++) { // Set the headers
                ColumnHeading ch = headings.get(j);
                mRowArray[0][j] = ch.getHeading();
                tmpColumnWidths[j] = ch.getCharacterWidth();
                mTotalColumnWidth += tmpColumnWidths[j];
            } // for each column
            // for each column, determine columnWidths as a percentage of
            // available SCREEN_WIDTH
            for (int j = 0; j < headings.size(); j++) {
                // Each column gets its share of the screen width, less 2 pixels per gap between
                // columns. For character widths 10 and 30, a 480-pixel screen and two columns:
                // 0.25 * 480 - 2 = 118 and 0.75 * 480 - 2 = 358. If every width is 0 the share is
                // NaN, and each width casts to 0.
                float colPCNT = (float) tmpColumnWidths[j] / (float) mTotalColumnWidth;
                mColumnWidths[j] = (int) (colPCNT * AndroidApplicationCore.SCREEN_WIDTH - ((mNumColumns - 1) * 2));
            }
        } // if headings != null
        if (rows != null) {
            // Data starts in array row 1 because row 0 holds the headings; the rows must not
            // outnumber the rows mRowArray was sized for.
            int offset = 1;
            for (RowData data : rows) {
                mRowIter.add("" + i);
                i++;

                for (int j = 0; j < headings.size(); j++) {
                   mRowArray[offset][j] = data.getCol(j);
                }
                offset++;
            } // for each Row
        }

    }

    public void setListItems(Vector<ListItem> listItems) {
        mlistItems = listItems;
    }

    /**
     * Draws each list position as a row of fixed-width cells from mRowArray and reports the full
     * filtered count, so the ListView can scroll over rows that are not loaded yet.
     */
    private class AndroidArrayAdapter extends ArrayAdapter<String> {
        private static final float ROW_FONT_SIZE = 16f;
        private static final float HEADING_FONT_SIZE = 20f;
        private Context mContext;
        private int lastCount = -1;

        public AndroidArrayAdapter(Context context, int textViewResourceId,
                                   List<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
        }

        /**
         * With SQL, the count covers the whole filtered result and is cached per search string; a
         * shown heading adds one position.
         */
        public int getCount() {
            if (useSQL) {
                if (lastFilter != searchString) {
                    lastCount = getBSSpecs().getSqlParser().getRowCount(searchString);
                    lastFilter = searchString;
                } else if (lastCount == -1)// could be that it was restored during orientation change
                {

                    // With no cached count, the size of the loaded rows stands in for it.
                    lastCount = getBSSpecs().getRowData().size();
                }

                if (mDisplayHeaders) {
                    return lastCount + 1;
                } else {
                    return lastCount;
                }
            } else {
                if (mDisplayHeaders) { // add one for header row
                    return getBSSpecs().getRowData().size() + 1;
                } else {
                    return getBSSpecs().getRowData().size();
                }
            }
        }


        /**
         * Maps a list position to a row. If the position lies outside the data window, it first
         * slides and reloads the window, then fills the layout with either the heading row or a
         * data row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LinearLayout linearLayout;
            if (convertView == null) {  // first time through get layout
                linearLayout = ((LinearLayout) View.inflate(mContext, R.layout.linear_layout, null));
                float colTotal = 1.0f;
                linearLayout.setWeightSum(colTotal);

            } //if convertview == null
            else {
                ((LinearLayout) convertView).removeAllViews();
                linearLayout = (LinearLayout) convertView;

            }
            // cell wrapping/background
            // colors
            if (position == 0) { // first row of cell
                // Position 0 gets the top background and the last position the bottom one; every
                // other position gets the centre background.
                linearLayout.setBackgroundResource(R.drawable.top_background);
            } else if (position < getCount() - 1) { // less than last row
                linearLayout.setBackgroundResource(R.drawable.center_background);

            } else { // last row
                linearLayout.setBackgroundResource(R.drawable.bottom_background);
            }


            boolean fetchData = false;

            // Slide the data window so that it contains the requested position

            if (position <= winStart && winStart > 0) {
                // Slides back in steps of 75 until the window starts before the position: for
                // winStart 150 and position 100, one step gives 75; for position 0 the steps run
                // past 0, and the clamp sets winStart back to 0.
                fetchData = true;
                while (position <= winStart) {
                    winStart -= (idealWinSize / 2);
                }
                if (winStart < 0)
                    winStart = 0;
            }
            // The window slides forward in the same steps. For winStart 0, winSize 151 and
            // position 200: 0 + 151 <= 200, so winStart becomes 75 and 75 + 151 > 200 stops it.
            // After a slide back, winSize still describes the old window, so it is not used.
            else if (position >= winStart + winSize) {
                fetchData = true;
                while (position >= winStart + winSize) {
                    winStart += (idealWinSize / 2);
                }
            }
            if (fetchData) {
                // Loads up to idealWinSize rows from winStart with the current search and
                // categories; setData then copies them into mRowArray.
                new BigScrollDataHelper().buildRowData(getBSSpecs(), getBSSpecs().getSqlParser().getRowsFilteredByCategories(searchString, selectedCategoryItems, winStart, idealWinSize));
                // As in onCreate, winSize counts the rows loaded, + 1 for a shown header.
                winSize = getBSSpecs().getRowData().size() + (mDisplayHeaders ? 1 : 0);
                setData(mHeadings, mRowData, getBSSpecs().isDisplayHeaders());
            }

            if (!mDisplayHeaders) {
                // Without a heading, list position 0 is the first data row, so shifting by one
                // gives the same numbering as with a heading: 0 is the heading and k the k-th data
                // row.
                position++;
            }

            if (position == 0) {
                for (int i = 0; i < mNumColumns; i++) {
                    TextView tv = new TextView(mContext);
                    tv.setText(mRowArray[0][i]);
                    tv.setSingleLine();


                    AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                    tv.setWidth(mColumnWidths[i]);
                    tv.setPadding(0, 0, 2, 2);
                    tv.setTextSize(HEADING_FONT_SIZE);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(Color.BLACK);
                    linearLayout.addView(tv);
                }
            } else {

                // A position outside the loaded window falls back to the window's first row.
                if(position < winStart + 1 || position > winStart + idealWinSize || position > this.getCount())
                    position = winStart + 1;

                // The window's rows are indexed from 0 and mRowArray's data rows from 1: for
                // winStart 75 and position 100, the row index is 24 and the array row is 25.
                RowData rowdata = (RowData) getBSSpecs().getRowData().get(position - winStart -1);
                int displayPos = position - winStart;

                // A spanning row shows only its last column, in a single cell with no set width.
                if (rowdata.isSpancol()) {
                    TextView tv = new TextView(mContext);
                    tv.setText(mRowArray[displayPos][mNumColumns - 1]);    // spanned rows show the last column
                    if (!rowdata.isMultiline())
                        tv.setSingleLine();

                    tv.setTextSize(ROW_FONT_SIZE);
                    AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                    tv.setPadding(0, 0, 2, 2);
                    tv.setTextColor(Color.BLACK);
                    linearLayout.addView(tv);
                } else {
                    boolean multiLine = false;
                    for (int i = 0; i < mNumColumns; i++) {
                        TextView tv = new TextView(mContext);


                        tv.setText(mRowArray[displayPos][i]);

                        // Every cell of a multiline row may wrap; cells of other rows get no line
                        // setting here.
                        if (rowdata.isMultiline() || multiLine) {
                            tv.setSingleLine(false);
                            multiLine = true;
                        }
                        tv.setTextSize(ROW_FONT_SIZE);
                        AndroidLayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(tv);
                        tv.setWidth(mColumnWidths[i]);
                        tv.setPadding(0, 0, 2, 2);
                        tv.setTextColor(Color.BLACK);
                        linearLayout.addView(tv);
                    }
                }
            }
            return (linearLayout);
        } // getView

    }

    /**
     * Runs the clicked row's operation, turning the list position into an index within the loaded
     * rows.
     */
    private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> tParent, View view, int position,
                                long id) {
            if (mDisplayHeaders) {
                position--; // Offset position for header row
            }
            if (position < 0) { // Header row click not processed
                return;
            }

            // For winStart 75, a shown heading and list position 101: 101 - 1 = 100, then 100 - 75
            // = 25 into mRowData.
            position = position - winStart;      //give a position in the visible scope
            RowData data = mRowData.get(position);
            AndroidApplicationCore core = AndroidBSListView.this.getApplicationCore();
            core.getOperationHandler().processOperation(data.getOp());
        }
    } // AndroidOnItemClickListener


}  // AndroidBSListView
