/*
 * Feeds a list widget with rows for a single-choice list. Each row shows an item's text and a
 * check icon chosen from the item's isChecked flag and the adapter's tag, and the last row gets a
 * bottom background. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.obberel.service.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.DialogSingleChooseObejct;

import java.util.List;

public class DialogSingleChooseAdapter extends BaseAdapter {
    /**
     * Selects the icon set: 0 and 1 each pick a pair of checked and unchecked drawables, and any
     * other value leaves the icon as inflated or as a recycled row left it.
     */
    public int tag = 0;
    private List<DialogSingleChooseObejct> objects;
    private LayoutInflater inflater;

    public DialogSingleChooseAdapter(Context context, List<DialogSingleChooseObejct> objects) {
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }


    public DialogSingleChooseAdapter(Context context, List<DialogSingleChooseObejct> objects, int tag) {
        this.objects = objects;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects == null ? null : objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return objects == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows already carry their holder in the tag, so view lookups happen only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_signal_dialog, null);
            holder.imgChoose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.tv_chooseText = (TextView) convertView.findViewById(R.id.tv_chooseText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogSingleChooseObejct obj = objects.get(position);
        if (obj.isChecked && tag == 0) {
            holder.imgChoose.setImageResource(R.drawable.ic_single_choosed);
        } else {
            if (tag == 0) {
                holder.imgChoose.setImageResource(R.drawable.ic_single_unchoosed);
            } else if (obj.isChecked && tag == 1) {
                holder.imgChoose.setImageResource(R.drawable.ic_single1_choosed);
            } else if (tag == 1) {
                holder.imgChoose.setImageResource(R.drawable.ic_single1_unchoosed);
            }
        }
        // The background is set on every call because a recycled row may come from another
        // position; with 5 items only position 4 gets the bottom style.
        if (position == objects.size() - 1) {
            convertView.setBackgroundResource(R.drawable.dialog_selector_bottom);
        } else {
            convertView.setBackgroundResource(R.drawable.dialog_selector_center);
        }
        holder.tv_chooseText.setText(obj.text);
        return convertView;
    }

    class ViewHolder {
        ImageView imgChoose;
        TextView tv_chooseText;
    }

}
