/*
 * A single-choice list dialog built from an ordered key-to-text map, kept as at most one tracked
 * instance in a static field. showDialog closes any tracked dialog and shows a new one; onCreate
 * sets the title and, when the map has entries, getList turns them into rows with the entry whose
 * key equals initValue checked. A tap moves the check to the tapped row, updates initValue and
 * oldPos, and reports position, key and text to the listener while the dialog stays open.
 */
package com.obberel.service.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.DialogSingleChooseObejct;
import com.obberel.service.widget.adapter.DialogSingleChooseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选列表Dialog
 */
public class DialogSingleChoose extends Dialog {
    private static DialogSingleChoose dialogSingleChoose;

    private TextView tvTitle;
    private ListView lstObject;
    private DialogSingleChooseAdapter adapter;

    private String title;
    /**
     * LinkedHashMap keeps insertion order, so row positions follow the order in which entries were
     * put.
     */
    private LinkedHashMap<String, Object> maps;

    private ItemClickListener itemClickListener;

    /**
     * getList fills this list and hands it to the adapter; the click handler edits the same
     * objects before calling notifyDataSetChanged.
     */
    private List<DialogSingleChooseObejct> object = new ArrayList<DialogSingleChooseObejct>();

    private String initValue;
    private Context context;
    /**
     * Index of the checked row; it stays 0 when no key matches initValue.
     */
    private int oldPos;

    private DialogSingleChoose(Context context) {
        super(context);
    }

    private DialogSingleChoose(Context context, String title, LinkedHashMap<String, Object> maps, String initValue,
                               ItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.maps = maps;
        this.initValue = initValue;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 显示dialog
     *
     * @param context           上下文
     * @param title             dialog标题
     * @param maps              显示的内容集合（LinkedHashMap类型）
     * @param initValue         maps的key数据
     * @param itemClickListener 回调事件
     */
    public static void showDialog(Context context, String title, LinkedHashMap<String, Object> maps, String initValue,
                                  ItemClickListener itemClickListener) {
        if (dialogSingleChoose != null) {
            if (dialogSingleChoose.isShowing())
                dialogSingleChoose.dismiss();
            dialogSingleChoose = null;
        }
        dialogSingleChoose = new DialogSingleChoose(context, title, maps, initValue, itemClickListener);
        dialogSingleChoose.show();
    }

    public static void dismissDialog() {
        if (dialogSingleChoose != null && dialogSingleChoose.isShowing()) {
            dialogSingleChoose.dismiss();
            dialogSingleChoose = null;
        }
    }

    /**
     * However the dialog closes (back, outside touch, dismissDialog), the static field lets go of
     * it and of its Activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check keeps a late dismiss of an older instance from clearing the field
        // once it holds a newer one.
        if (dialogSingleChoose == this) {
            dialogSingleChoose = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choose);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_Title);
        lstObject = (ListView) findViewById(R.id.lst_object);

        Window window = getWindow();
        ColorDrawable drawable = new ColorDrawable(0);
        window.setBackgroundDrawable(drawable);
        tvTitle.setText(title);
        // With a null or empty map, no adapter or click listener is set and only the title shows.
        if (maps != null && maps.size() > 0) {
            adapter = new DialogSingleChooseAdapter(context, getList());
            lstObject.setAdapter(adapter);

            lstObject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Clears the previous row before checking the new one, so at most one row is
                    // checked; tapping the already checked row leaves it checked.
                    object.get(oldPos).isChecked = false;
                    object.get(pos).isChecked = true;
                    initValue = object.get(pos).id;
                    oldPos = pos;
                    adapter.notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos, object.get(pos).id, object.get(pos).text);
                    }
                }
            });
        }
    }

    private List<DialogSingleChooseObejct> getList() {
        // Starts at -1 and is incremented first, so it equals the entry's index; e.g. keys a and b
        // with initValue "b" checks b and sets oldPos to 1.
        int count = -1;
        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            count++;
            DialogSingleChooseObejct singleChooseObejct = new DialogSingleChooseObejct();
            singleChooseObejct.id = entry.getKey();
            // Every map value must be a String, or this cast throws ClassCastException.
            singleChooseObejct.text = (String) entry.getValue();
            // initValue must be non-null when the map has entries, since equals is called on it.
            if (initValue.equals(singleChooseObejct.id)) {
                singleChooseObejct.isChecked = true;
                oldPos = count;
            } else {
                singleChooseObejct.isChecked = false;
            }
            object.add(singleChooseObejct);
        }
        return object;
    }

    public interface ItemClickListener {
        void onItemClick(int pos, String codeId, String codeText);
    }

}
