/*
 * Shows a fixed list of other apps, each with an icon, title, description and link read from
 * resources, and opens a row's link when it is tapped. onCreateView fills four parallel lists and
 * hands them to an inner BaseAdapter, which reads the same index from each list to bind a row. A
 * row holder keeps each row's child views so that recycled rows skip the lookups.
 */
package com.pa.auroracast.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseFragment;

import java.util.ArrayList;

public class MoreAppsFragment extends BaseFragment {
    /**
     * The four lists are parallel: index i in each one belongs to the same row.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> texts = new ArrayList<>();
    ArrayList<String> links = new ArrayList<>();
    ArrayList<Drawable> icons = new ArrayList<>();
    /**
     * Holds the same list objects as the fields above, not copies of them.
     */
    MoreAppsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        ListView listView = rootView.findViewById(R.id.more_apps_list);
        // Each block appends one entry to all four lists, emptied first for a recreated view. Add,
        // remove or reorder entries only as whole blocks, or rows will mix titles, texts, links
        // and icons.
        titles.clear();
        texts.clear();
        links.clear();
        icons.clear();
        // Both getString and ContextCompat.getDrawable need an attached context, which the
        // fragment has while onCreateView runs.
        titles.add(getString(R.string.NAL_fc_title));
        texts.add(getString(R.string.fc_desc));
        links.add(getString(R.string.NAL_fc_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.fotocast));

        titles.add(getString(R.string.NAL_kw_title));
        texts.add(getString(R.string.kw_desc));
        links.add(getString(R.string.NAL_kw_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.keyworder));

        titles.add(getString(R.string.NAL_lpm_title));
        texts.add(getString(R.string.lpm_text));
        links.add(getString(R.string.NAL_lpm_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.lpm));

        titles.add(getString(R.string.NAL_lighting_diagram_maker_title));
        texts.add(getString(R.string.lighting_diagram_maker_text));
        links.add(getString(R.string.NAL_lighting_diagram_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.ldm));

        titles.add(getString(R.string.NAL_rh_title));
        texts.add(getString(R.string.rh_desc));
        links.add(getString(R.string.NAL_rh_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.releasehound));

        titles.add(getString(R.string.NAL_skycandy_title));
        texts.add(getString(R.string.skycandy_desc));
        links.add(getString(R.string.NAL_skycandy_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.skycandy));

        titles.add(getString(R.string.NAL_was_title));
        texts.add(getString(R.string.was_text));
        links.add(getString(R.string.NAL_was_link));
        icons.add(ContextCompat.getDrawable(getActivity(), R.drawable.was));

        // The adapter keeps references to these lists, so it reads whatever they hold when rows
        // are bound.
        mAdapter = new MoreAppsListAdapter(titles, texts, links, icons);
        listView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the view is destroyed, and the same instance gets no further onCreateView
        // after onDestroy, so these nulled lists are not cleared or refilled again.
        mAdapter = null;
        titles = null;
        texts = null;
        links = null;
        icons = null;
    }

    @Override
    public int getLayout() {
        // This is the same layout that onCreateView inflates itself.
        return R.layout.fragment_more_apps;
    }

    private class MoreAppsListAdapter extends BaseAdapter {
        private ArrayList<String> titles;
        private ArrayList<String> texts;
        private ArrayList<String> links;
        private ArrayList<Drawable> icons;

        MoreAppsListAdapter(ArrayList<String> titles, ArrayList<String> texts, ArrayList<String> links, ArrayList<Drawable> icons) {
            super();
            this.titles = titles;
            this.texts = texts;
            this.links = links;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            // The row count comes from titles alone, so the other three lists must be at least as
            // long or getView fails for the last rows.
            return titles.size();
        }

        @Override
        public String getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MoreAppsRowHolder holder;

            // A new row is inflated only when there is no view to reuse. Every row made here gets
            // its holder as a tag, which lets the else branch cast the tag back.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.more_apps_list_item, parent, false);
                holder = new MoreAppsRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MoreAppsRowHolder) convertView.getTag();
            }


            holder.icon.setImageDrawable(icons.get(position));
            holder.title.setText(titles.get(position));
            holder.text.setText(texts.get(position));
            // The listener is set on every bind because a recycled view still carries the previous
            // row's listener. The lambda captures this call's position, so it opens the link of
            // the row that is shown now.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(links.get(position)));
                startActivity(intent);
            });
            return convertView;
        }
    }

    private class MoreAppsRowHolder {
        ImageView icon;
        TextView title;
        TextView text;

        /**
         * These ids must exist in more_apps_list_item; otherwise findViewById returns null and the
         * setText and setImageDrawable calls in getView fail.
         */
        MoreAppsRowHolder(View v) {
            icon = v.findViewById(R.id.app_icon);
            title = v.findViewById(R.id.app_title);
            text = v.findViewById(R.id.app_text);
        }
    }
}
