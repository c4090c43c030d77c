/*
 * Lists snippets, showing each one's title over its brief, and opens a snippet's detail when it is
 * tapped. onCreate stores the snippets, then builds the adapter from their brief strings with text
 * filtering on. Both getView and the click listener map a row back to its snippet by matching its
 * brief object, not by position. The snippet's detail reference is then passed as an operation to
 * the application core's handler.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.uniplatform.specs.SnippetItem;
import com.renbemex.uniplatform.specs.SnippetViewSpecs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AndroidSnippetView extends AndroidForm {
    private ListView mListView;

    private Vector<SnippetItem> mSnippetItems;

    public Vector<SnippetItem> getSnippetItems() {
        return mSnippetItems;
    }

    public SnippetViewSpecs getSnippetViewSpecs() {
        return (SnippetViewSpecs) getSpecs();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SnippetViewSpecs svSpecs = getSnippetViewSpecs();
        mListView = (ListView) View.inflate(this, R.layout.list, null);

        // Stored before the adapter is built, because getView and the click listener look up
        // the snippet of each row in mSnippetItems.
        final Vector<SnippetItem> snippets = svSpecs.getSnippetItems();
        setSnippetItems(snippets);
        final List<String> briefs = new ArrayList<String>();
        for (final SnippetItem sni : snippets) {
            briefs.add(sni.getBrief());
        }
        mListView.setAdapter(new AndroidArrayAdapter(this, R.layout.snippet, briefs));
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new AndroidOnItemClickListener());

        mContentFrame.addView(mListView);
    }

    private class AndroidArrayAdapter extends ArrayAdapter<String> {
        private Context mContext;

        public AndroidArrayAdapter(final Context context, final int textViewResourceId, final List<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View lv;
            // A recycled row already has the headline and brief views, so only their texts are
            // replaced.
            if (null == convertView) {
                lv = View.inflate(mContext, R.layout.snippet, null);
            }
            else {
                lv = convertView;
            }

            TextView tv = (TextView) lv.findViewById(R.id.headline);
            // The row's snippet is found through the brief object at this position, so filtered
            // rows still get the right title.
            final SnippetItem sni = getSnippetItem(getItem(position));
            tv.setText(sni.getTitle());

            tv = (TextView) lv.findViewById(R.id.brief);
            tv.setText(sni.getBrief());

            return lv;
        }
    }

    public void setSnippetItems(final Vector<SnippetItem> snippets) {
        mSnippetItems = snippets;
    }

    /**
     * The snippet whose brief a row shows. The text filter drops rows, so a row's position is not
     * the snippet's index; the brief object the adapter holds is the snippet's own.
     */
    private SnippetItem getSnippetItem(final Object brief) {
        // Matches by object identity, so the first snippet holding that exact brief instance wins;
        // returns null when none does.
        for (final SnippetItem sni : mSnippetItems) {
            if (sni.getBrief() == brief) {
                return sni;
            }
        }
        return null;
    }

    private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The clicked row's brief object leads to its snippet, whose detail reference runs as
            // the next operation.
            final SnippetItem sni = getSnippetItem(parent.getItemAtPosition(position));
            getApplicationCore().getOperationHandler().processOperation(sni.getDetailRef());
        }
    }

}
