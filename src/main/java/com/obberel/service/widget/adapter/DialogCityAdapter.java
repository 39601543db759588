package com.obberel.service.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.RegionInfo;

import java.util.List;

/**
 * 城市/区县列表：组是城市，子项是该城市的区县（RegionInfo.getRegionList()，未加载时为null，没有子项）。
 * 点击区县时通过cityitemClick.back(城市名, 区县名, 区县id)回传选择。
 */
public class DialogCityAdapter extends BaseExpandableListAdapter {
    private List<RegionInfo> mList;
    private LayoutInflater inflater;
    private cityitemClick click;

    public interface cityitemClick {
        void back(String cityName, String regionName, String id);
    }

    public DialogCityAdapter(Context context, List<RegionInfo> list, cityitemClick click) {
        this.mList = list;
        this.click = click;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<RegionInfo> regionList = mList.get(groupPosition).getRegionList();
        return regionList == null ? 0 : regionList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getRegionList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_city_group, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.icc_title);
        tvTitle.setText(mList.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_city_child, parent, false);
        }
        final RegionInfo city = mList.get(groupPosition);
        final RegionInfo region = city.getRegionList().get(childPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.icc_title);
        tvTitle.setText(region.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.back(city.getName(), region.getName(), region.getId());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
