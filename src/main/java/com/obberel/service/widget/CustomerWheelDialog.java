/*
 * Bottom sheet with up to three wheel columns, kept as one static instance per context. The
 * showDialog overloads obtain it through getCustomerWheelDialog, which fills the columns from the
 * given lists in order; they show it once and clear the instance when it is dismissed. Turning a
 * wheel records its item and notifies that column's listener, and setCenterData or setRightData
 * swap a column's items. Tapping sure fills any column never turned with the item under its wheel,
 * passes the three values to MySureClickListener and dismisses.
 */
package com.obberel.service.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.wheel.ArrayWheelAdapter;
import com.obberel.service.libs.wheel.OnWheelChangedListener;
import com.obberel.service.libs.wheel.WheelView;

import java.util.List;

/**
 * InflateParams is suppressed because the layout is inflated with a null parent, since a dialog's
 * content view has none.
 */
@SuppressLint("InflateParams")
public class CustomerWheelDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView tvCancel, tvTitle, tvSure;

	private WheelView wvLeft, wvCenter, wvRight;
	private LayoutInflater inflater;
	private Context context;
	private MySureClickListener mySureClickListener;

	private MySelectedChangedListener myLeftSelectedChangedListener;
	private MySelectedChangedListener myCenterSelectedChangedListener;
	private MySelectedChangedListener myRightSelectedChangedListener;

	/**
	 * 1：显示左列 2：显示左列中列 其他：显示左列中列右列
	 */
	private int type = 1;

	private ArrayWheelAdapter<Object> leftAdapter, centerAdapter, rightAdapter;

	/**
	 * Last picked item per column; null until its wheel turns, and reset when that column's data
	 * is replaced.
	 */
	private String title, leftValue, centerValue, rightValue;

	/**
	 * Column items as arrays; a column stays null when its list is missing or an earlier list was
	 * empty.
	 */
	private Object[] leftValues, centerValues, rightValues;

	private List<String>[] values;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            显示列的个数 1,2,3
	 * @param title
	 *            抬头
	 * @param mySureClickListener
	 *            确定监听器
	 * @param leftSelectedChangedListener
	 *            左列滚轮 选中变化 监听器
	 * @param centerSelectedChangedListener
	 *            中列滚轮 选中变化 监听器
	 * @param rightSelectedChangedListener
	 *            右列滚轮 选中变化 监听器
	 * @param values
	 *            数据数组
	 */
	private CustomerWheelDialog(Context context, int type, String title, MySureClickListener mySureClickListener,
			MySelectedChangedListener leftSelectedChangedListener,
			MySelectedChangedListener centerSelectedChangedListener,
			MySelectedChangedListener rightSelectedChangedListener, List<String>... values) {
		super(context, R.style.add_dialog);
		this.title = title;
		this.context = context;
		this.type = type;
		this.mySureClickListener = mySureClickListener;
		this.myLeftSelectedChangedListener = leftSelectedChangedListener;
		this.myCenterSelectedChangedListener = centerSelectedChangedListener;
		this.myRightSelectedChangedListener = rightSelectedChangedListener;
		this.inflater = LayoutInflater.from(context);
		this.values = values;
		initView();
	}

	/**
	 * Single shared instance; showDialog and getInstant hand it out, and dismissDialog clears it.
	 */
	private static CustomerWheelDialog customerWheelDialog;

	private static CustomerWheelDialog getCustomerWheelDialog(Context context, int type, String title,
			MySureClickListener mySureClickListener, MySelectedChangedListener leftSelectedChangedListener,
			MySelectedChangedListener centerSelectedChangedListener,
			MySelectedChangedListener rightSelectedChangedListener, List<String>... values) {
		// An existing instance of the same context is returned as is. New type, title, values and
		// listeners are ignored until dismissDialog clears it; another context gets a new instance.
		if (customerWheelDialog == null || customerWheelDialog.context != context) {
			customerWheelDialog = new CustomerWheelDialog(context, type, title, mySureClickListener,
					leftSelectedChangedListener, centerSelectedChangedListener, rightSelectedChangedListener, values);
		}
		return customerWheelDialog;
	}

	/**
	 * Returns null when no dialog is held, for example after dismissDialog.
	 */
	public static CustomerWheelDialog getInstant() {
		return customerWheelDialog;
	}

	private void initView() {
		View view = inflater.inflate(R.layout.dialog_customer_wheel, null);
		tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvSure = (TextView) view.findViewById(R.id.tv_sure);
		wvLeft = (WheelView) view.findViewById(R.id.wv_left);
		wvCenter = (WheelView) view.findViewById(R.id.wv_center);
		wvRight = (WheelView) view.findViewById(R.id.wv_right);

		tvTitle.setText(title);

		// Hidden wheels still get adapters below, possibly over null arrays.
		if (type == 1) {
			wvCenter.setVisibility(View.GONE);
			wvRight.setVisibility(View.GONE);
		} else if (type == 2) {
			wvRight.setVisibility(View.GONE);
		}

		tvCancel.setOnClickListener(this);
		tvSure.setOnClickListener(this);

		// Must run before the adapters are built, because they read the arrays it fills.
		initArray();

		leftAdapter = new ArrayWheelAdapter<Object>(leftValues);
		wvLeft.setAdapter(leftAdapter);

		centerAdapter = new ArrayWheelAdapter<Object>(centerValues);
		wvCenter.setAdapter(centerAdapter);

		rightAdapter = new ArrayWheelAdapter<Object>(rightValues);
		wvRight.setAdapter(rightAdapter);

		// A change stores the adapter's item at the new index and passes it, with that index, to
		// the column's listener.
		wvLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (leftAdapter != null) {
					leftValue = leftAdapter.getItem(newValue);
					if (myLeftSelectedChangedListener != null) {
						myLeftSelectedChangedListener.onSelectedChanged(leftValue, newValue);
					}
				}

			}
		});

		wvCenter.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (centerAdapter != null) {
					centerValue = centerAdapter.getItem(newValue);
					if (myCenterSelectedChangedListener != null) {
						myCenterSelectedChangedListener.onSelectedChanged(centerValue, newValue);
					}
				}

			}
		});

		wvRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (rightAdapter != null) {
					rightValue = rightAdapter.getItem(newValue);
					if (myRightSelectedChangedListener != null) {
						myRightSelectedChangedListener.onSelectedChanged(rightValue, newValue);
					}
				}
			}
		});

		// Window features must be requested before the content view is set, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full width and bottom gravity make the dialog a sheet along the bottom edge of the
		// screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	}

	private void initArray() {

		if (values != null) {
			int count = values.length;
			for (int i = 0; i < count; i++) {
				List<String> tempList = values[i];
				// Filling stops at the first null or empty list: for lists (A, empty, C) only the
				// left column gets items and C is ignored, and any list past the third is ignored
				// too.
				if (tempList != null && tempList.size() > 0) {
					if (i == 0) {
						leftValues = tempList.toArray();
					} else if (i == 1) {
						centerValues = tempList.toArray();
					} else if (i == 2) {
						rightValues = tempList.toArray();
					}
				} else {
					return;
				}
			}
		} else {
			Log.i("initArray", "没有进initArray");
		}
	}

	/**
	 * Passes a null title.
	 */
	public static void showDialog(Context context, int type, MySureClickListener mySureClickListener,
			MySelectedChangedListener leftSelectedChangedListener,
			MySelectedChangedListener centerSelectedChangedListener,
			MySelectedChangedListener rightSelectedChangedListener, List<String>... values) {
		showDialog(context, type, null, mySureClickListener, leftSelectedChangedListener, centerSelectedChangedListener,
				rightSelectedChangedListener, values);
	}

	/**
	 * Passes a null title and no change listeners.
	 */
	public static void showDialog(Context context, int type, MySureClickListener mySureClickListener,
			List<String>... values) {
		showDialog(context, type, null, mySureClickListener, null, null, null, values);
	}

	public static void showDialog(final Context context, int type, String title,
			MySureClickListener mySureClickListener, MySelectedChangedListener leftSelectedChangedListener,
			MySelectedChangedListener centerSelectedChangedListener,
			MySelectedChangedListener rightSelectedChangedListener, List<String>... values) {
		customerWheelDialog = getCustomerWheelDialog(context, type, title, mySureClickListener,
				leftSelectedChangedListener, centerSelectedChangedListener, rightSelectedChangedListener, values);
		// Shows only when not already showing and while the activity is alive; context is cast to
		// Activity, so it must be one.
		if (!customerWheelDialog.isShowing() && !((Activity) context).isFinishing()) {
			// Dismissing by any route, the back key included, clears the static instance so that
			// the next call builds a fresh dialog.
			customerWheelDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissDialog(context);
				}
			});
			customerWheelDialog.show();
		}
	}

	public static void showDialog(Context context, int type, String title, MySureClickListener mySureClickListener,
			MySelectedChangedListener leftSelectedChangedListener,
			MySelectedChangedListener centerSelectedChangedListener,
			MySelectedChangedListener rightSelectedChangedListener, List<String> values, String[] middleStrings) {

	}

	public static void dismissDialog(Context context) {
		if (customerWheelDialog != null) {
			if (customerWheelDialog.isShowing()) {
				customerWheelDialog.dismiss();
			}
			// Cleared whether or not it was showing, so the next showDialog inflates a new dialog.
			customerWheelDialog = null;
		}
	}

	/**
	 * Replaces the column items and forgets the earlier pick, so sure falls back to the item under
	 * the wheel until it moves. A null list throws.
	 */
	public void setRightData(List<String> rightValues) {
		this.rightValues = rightValues.toArray();
		rightValue = null;
		rightAdapter = new ArrayWheelAdapter<Object>(this.rightValues);
		wvRight.setAdapter(rightAdapter);
	}

	public void setCenterData(List<String> centerValues) {
		// Same as setRightData, for the center column; the list must not be null.
		this.centerValues = centerValues.toArray();
		centerValue = null;
		centerAdapter = new ArrayWheelAdapter<Object>(this.centerValues);
		wvCenter.setAdapter(centerAdapter);
	}

	public void setCenterData(String[] centerValues) {
		// The caller's array itself is stored, so later writes to it change the items that sure
		// reads.
		this.centerValues = centerValues;
		centerValue = null;
		centerAdapter = new ArrayWheelAdapter<Object>(this.centerValues);
		wvCenter.setAdapter(centerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Cancel passes nothing to the sure listener.
			dismissDialog(context);
			break;
		case R.id.tv_sure:
			// Without a sure listener, the tap does nothing and the dialog stays open.
			if (mySureClickListener != null) {
				if (type == 1) {
					if (CommonFunction.isEmpty(leftValue)) {
						// Example: if the left wheel was never turned, leftValue is null, so with
						// the wheel on item 0 the first left item is used.
						leftValue = (String) leftValues[wvLeft.getCurrentItem()];
					}
				} else if (type == 2) {
					if (CommonFunction.isEmpty(leftValue)) {
						leftValue = (String) leftValues[wvLeft.getCurrentItem()];
					}
					if (CommonFunction.isEmpty(centerValue)) {
						centerValue = (String) centerValues[wvCenter.getCurrentItem()];
					}
				} else {
					// Any type other than 1 or 2 needs all three arrays filled, since an item is
					// read from each.
					if (CommonFunction.isEmpty(leftValue)) {
						leftValue = (String) leftValues[wvLeft.getCurrentItem()];
					}
					if (CommonFunction.isEmpty(centerValue)) {
						centerValue = (String) centerValues[wvCenter.getCurrentItem()];
					}
					if (CommonFunction.isEmpty(rightValue)) {
						rightValue = (String) rightValues[wvRight.getCurrentItem()];
					}
				}
				// Hidden columns, which cannot be turned, pass null.
				mySureClickListener.onSureClick(leftValue, centerValue, rightValue);
				// Runs after the callback, so getInstant still returns this dialog inside
				// onSureClick.
				dismissDialog(context);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces the listener on a live dialog, since a reused instance ignores the listeners passed
	 * to showDialog.
	 */
	public void setMyLeftSelectedChangedListener(MySelectedChangedListener listener) {
		this.myLeftSelectedChangedListener = listener;
	}

	public void setMyCenterSelectedChangedListener(MySelectedChangedListener listener) {
		this.myCenterSelectedChangedListener = listener;
	}

	public void setMyRightSelectedChangedListener(MySelectedChangedListener listener) {
		this.myRightSelectedChangedListener = listener;
	}

	/**
	 * Receives the item text and its index in the column.
	 */
	public static interface MySelectedChangedListener {
		public void onSelectedChanged(String item, int position);
	}

	/**
	 * Receives one value per column; hidden columns give null.
	 */
	public static interface MySureClickListener {
		public void onSureClick(String left, String center, String right);
	}

}
