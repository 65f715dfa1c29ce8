/*
 * Feeds a pinned-section list with a flat list of BrandWrap entries in which section headers and
 * brand rows are interleaved. Each entry's type chooses the row layout. The constructor collects
 * the header entries into sections once, in list order. getSections, getPositionForSection and
 * getSectionForPosition then answer fast-scroll queries from positions each BrandWrap already
 * carries rather than computing them.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.customwidget.listview.PinnedSectionListView;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.vehicletypechoosermodule.R;

import java.util.ArrayList;

public class VehicleBrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private Context context;
    private ArrayList<BrandWrap> brands;
    /**
     * Header entries only, in the order they appear in brands; an index into this array is a
     * section number. It is built once, so later changes to brands do not reach it.
     */
    private BrandWrap[] sections;

    public VehicleBrandAdapter(Context context, ArrayList<BrandWrap> brands) {
        this.context = context;
        this.brands = brands;

        // type 1 marks a section header
        ArrayList<BrandWrap> sectionTempList = new ArrayList<BrandWrap>();
        for (BrandWrap brand : brands) {
            if (brand.getType() == 1) {
                sectionTempList.add(brand);
            }
        }
        sections = new BrandWrap[sectionTempList.size()];
        sectionTempList.toArray(sections);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (view type 1) stay pinned while scrolling.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public BrandWrap getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns getType unchanged, so every entry must carry 0 or 1 to stay
        // within these two types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                ItemViewHolder itemViewHolder;
                // A recycled convertView comes from a row of the same view type, so its tag holds
                // the matching holder class.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_item, parent, false);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.nivIcon = (NetworkImageView) convertView
                            .findViewById(R.id.vehicletypechoosermodule_brand_item_item_niv_icon);
                    itemViewHolder.tvName = (TextView) convertView
                            .findViewById(R.id.vehicletypechoosermodule_brand_item_item_tv_name);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }
                BrandWrap item = getItem(position);
                itemViewHolder.tvName.setText(item.getBrand().getName());
                // The default image is set before the URL, so the launcher icon shows while the
                // Volley loader fetches the image path or when it yields nothing.
                itemViewHolder.nivIcon.setDefaultImageResId(R.mipmap.ic_launcher);
                itemViewHolder.nivIcon.setImageUrl(item.getBrand().getImagepath(), VolleyManager.getInstance(context).getImageLoader());
                break;
            case 1:
                SectionViewHolder sectionViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_section, parent, false);
                    sectionViewHolder = new SectionViewHolder();
                    sectionViewHolder.tvName = (TextView) convertView
                            .findViewById(R.id.vehicletypechoosermodule_brand_item_section_tv_name);
                    convertView.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                }
                BrandWrap brand = getItem(position);
                sectionViewHolder.tvName.setText(brand.getSectionName());

                break;
        }
        return convertView;
    }

    @Override
    public String[] getSections() {
        // Section titles come from the header entries' section names, index for index with
        // sections.
        String[] res = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            res[i] = sections[i].getSectionName();
        }
        return res;
    }

    @Override
    public int getPositionForSection(int i) {
        // An index past the end is clamped to the last section. With 3 sections, i = 5 becomes 2
        // and returns that header's stored list position.
        if (i >= sections.length) {
            i = sections.length - 1;
        }
        return sections[i].getListPosition();
    }

    @Override
    public int getSectionForPosition(int i) {
        // A position past the end is clamped to the last entry, whose stored section position is
        // returned.
        if (i >= getCount()) {
            i = getCount() - 1;
        }
        return getItem(i).getSectionPosition();
    }

    private class ItemViewHolder {
        private NetworkImageView nivIcon;
        private TextView tvName;
    }

    private class SectionViewHolder {
        private TextView tvName;
    }
}
