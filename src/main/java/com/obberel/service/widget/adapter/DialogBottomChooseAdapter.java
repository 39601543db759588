package com.obberel.service.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;

import java.util.List;

/**
 * 底部选择对话框的列表：每行一个选项文字。
 */
public class DialogBottomChooseAdapter extends BaseAdapter {
    private List<String> mlist;
    private LayoutInflater inflater;

    public DialogBottomChooseAdapter(Context context, List<String> mlist) {
        this.mlist = mlist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_bottom_choose, parent, false);
        }
        TextView tvText = (TextView) convertView.findViewById(R.id.tv_chooseText);
        tvText.setText(mlist.get(position));
        return convertView;
    }
}
