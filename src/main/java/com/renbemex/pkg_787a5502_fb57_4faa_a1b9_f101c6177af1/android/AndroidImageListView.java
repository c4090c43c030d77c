/*
 * Form that shows an optional image above a list of labelled rows, each with an optional icon,
 * built from ImageListSpecs inside the base form's content frame. onCreate copies the item labels,
 * in order, into the array behind the row adapter. Row positions therefore match spec item indexes
 * in the adapter, the click listener and the icon lookup. A click runs the item's operation
 * through the core, and the selection listener moves the highlight colour from the previous row to
 * the new one.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.uniplatform.specs.ImageListSpecs;
import com.renbemex.uniplatform.specs.ListItem;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.util.Vector;

public class AndroidImageListView extends AndroidForm {
	private class AndroidArrayAdapter extends ArrayAdapter<String> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(getContext());
			View rowView = inflater.inflate(R.layout.listitem, parent, false);
			// The background depends on the position. With four items, row 0 gets the top
			// background, rows 1 and 2 the center one, and row 3 the bottom one. A one-item list
			// gets only the top background.
			if (position == 0) {

				rowView.setBackgroundResource(R.drawable.top_background);
				
			} else if (position<getImageListSpecs().getListSize()-1) {
				rowView.setBackgroundResource(R.drawable.center_background);

			} else

				rowView.setBackgroundResource(R.drawable.bottom_background);

			TextView textView = (TextView) rowView
					.findViewById(R.id.textelement);
			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.iconelement);
			// The icon comes from the spec item at the same position as the label.
			String iconName = getImageListSpecs().getListItem(position)
					.getIcon();

			
			if (iconName != null && iconName.length() > 0) {

				InputStream is = getImageStream(iconName);
				// A missing stream leaves the icon view visible but empty; only an empty or null
				// icon name hides it.
				if (is != null)
					imageView.setImageBitmap(BitmapFactory
							.decodeStream(is));
				IOUtils.close(is);
				}
			

			else {

				imageView.setVisibility(View.GONE);
			}

			// setTextSize with a plain float uses scaled pixels.
			textView.setTextSize(18);
			textView.setText(mItems[position]);
			textView.setTextColor(mTextColor);
			return rowView;
		}

		private Context mContext;

		public AndroidArrayAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			this.mItems = objects;
		}

		private String[] mItems;

	}

	/*
	 * On Item listener to handle list view item selection.
	 */
	private class AndroidOnItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// The selected row takes the selected colour and the previous row goes back to the
			// normal colour. Each row is a listitem layout, so its text is looked up by id.
			try {
				((TextView) view.findViewById(R.id.textelement)).setTextColor(mSelectedColor);
				if (mLastRowSelected != null) {
					((TextView) mLastRowSelected.findViewById(R.id.textelement)).setTextColor(mTextColor);
				}
				mLastRowSelected = view;
			} catch (Exception ex) {

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

			if (mLastRowSelected != null) {
				((TextView) mLastRowSelected.findViewById(R.id.textelement)).setTextColor(mTextColor);
			}

		}

		/**
		 * One listener serves the whole list, so this field remembers the previously highlighted
		 * row across calls.
		 */
		private View mLastRowSelected;
	}

	private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes the stored items, which are in the same order as the labels
			// given to the adapter.
			ListItem item = getListItems().get(position);
			getApplicationCore().getOperationHandler().processOperation(
					item.getOp());
		}
	}

	public ImageListSpecs getImageListSpecs() {

		return (ImageListSpecs) getSpecs();
	}

	public Vector<ListItem> getListItems() {
		return mlistItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must run first: it sets the specs and creates mContentFrame. onResume and updateSpecs
		// call onCreate(null) on this override, so each rebuild adds these views again to the
		// cleared frame.
		super.onCreate(savedInstanceState);

		ImageListSpecs specs = getImageListSpecs();

		mListView = (ListView) View.inflate(this, R.layout.list, null);

		mImageView = (ImageView) View.inflate(this, R.layout.image, null);

		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.group_ctr, null);
		LinearLayout groupContainer = (LinearLayout) layout
				.findViewById(R.id.group_container);

		// Alpha is forced to full, as for the base form's background colour.
		mSelectedColor = 0xFF000000 | specs.getSelTextColor();
		mTextColor = 0xFF000000 | specs.getTextColor();

		Vector<ListItem> listItems = specs.getListItems();
		setListItems(listItems);

		String[] stringItems = new String[listItems.size()];

		int k = 0;
		for (ListItem item : listItems) {
			stringItems[k] = item.getLabel();
			k++;
		}
		mListView.setAdapter(new AndroidArrayAdapter(this,
				android.R.layout.simple_list_item_1, stringItems));
		// Add the image view to the screen layout
		if (specs.getImagePath() != null) {
			// The image is added before the list container, so it comes first in the content
			// frame. It is added only when its stream opens.
			InputStream is = getImageStream(specs.getImagePath());
			if (is != null) {
				mImageView.setImageBitmap(BitmapFactory.decodeStream(is));
				IOUtils.close(is);
				mContentFrame.addView(mImageView);
			}

		}

		// Add the listeners
		mListView.setTextFilterEnabled(false);
		mListView.setOnItemSelectedListener(new AndroidOnItemSelectListener());
		mListView.setOnItemClickListener(new AndroidOnItemClickListener());

		// Add the list view to the group container
		groupContainer.addView(mListView);
		// Add the container to the root layout
		mContentFrame.addView(layout);

	}

	public void setListItems(Vector<ListItem> listItems) {
		mlistItems = listItems;
	}

	private ListView mListView;

	private ImageView mImageView;

	private int mSelectedColor;

	private int mTextColor;

	private Vector<ListItem> mlistItems;
}
