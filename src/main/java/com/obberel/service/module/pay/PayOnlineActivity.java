/*
 * Online payment screen: it lists four payment methods as tappable rows, tracks the chosen one,
 * and for the points method runs a six-digit password dialog. addViewPay inflates one row per
 * name, and setImageType moves the check mark and records paytype. Pressing pay while paytype is 0
 * opens the dialog. The dialog's listener steps through isPayPassword: "0" takes a new password,
 * "1" confirms it and "2" accepts a payment password. That state lives in fields, so it carries
 * over if the dialog is opened again on the same screen.
 */
package com.obberel.service.module.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.widget.gridpasswordview.GridPasswordView;
import com.obberel.service.widget.gridpasswordview.PasswordType;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 在线支付
 */
@EActivity(R.layout.activity_pay_online)
public class PayOnlineActivity extends BaseActivity {
    @ViewById(R.id.ll_pay_type)
    LinearLayout llPayType;
    /**
     * Parallel to payName: row i takes icon i and label i, so this array needs at least as many
     * entries as payName.
     */
    private int[] drawable = new int[] {R.drawable.ic_zhifubao_small,
            R.drawable.ic_weixin_small,R.drawable.ic_zhifubao_small,
            R.drawable.ic_weixin_small};
    private String[] payName =new String[] {"积分代付","账户余额","支付宝","微信"};
    private List<ImageView> mImage=new ArrayList<ImageView>();
    /**
     * Index into payName of the selected method; it stays 0 (points) until a row is tapped.
     */
    private int paytype = 0;

    /**
     * Read once when the activity is created; the dialog then advances it locally, and the shown
     * code never writes it back.
     */
    private String isPayPassword=BaseApplication.getUserInfo().getIsPayPassword();
    private String firstPwd=null;
    @AfterViews
    void initView(){
        setTitle("在线支付");
        addViewPay();
    }

    @Click({R.id.pay_agent, R.id.btn_pay})
    void onClick(View v){
        switch (v.getId()) {
            case R.id.pay_agent://商户代付
                PayAgentActivity_.intent(context).start();
                super.overridePendingTransition();
                break;
            case R.id.btn_pay://立即支付
                // Only the points method reacts; pressing pay with any other method selected does
                // nothing.
                if(paytype==0){//积分支付
                    showPayPasswordDialog();
                }
                break;
        }
    }

    /**
     * 支付方式列表显示
     */
    private void addViewPay(){
        for(int i=0;i<payName.length;i++){
            View v = View.inflate(context,R.layout.layout_choose_pay, null);
            llPayType.addView(setView(v, drawable[i], payName[i], i));
            // mImage is filled in row order, so its indexes match the positions passed to setView
            // and setImageType.
            mImage.add((ImageView) v.findViewById(R.id.cp_pay_check));
        }
    }

    private View setView(View v, int icon, String title, final int position) {
        ImageView logo = (ImageView) v.findViewById(R.id.cp_pay_icon);
        TextView text = (TextView) v.findViewById(R.id.cp_pay_title);
        TextView content = (TextView) v.findViewById(R.id.tv_content);    //余额
        logo.setImageResource(icon);
        text.setText(title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageType(position);
            }
        });
        // Only the first two rows get a detail text; the rest keep whatever their layout shows by
        // default.
        if(position==0){//积分余额
            content.setText("1500积分 = 15元");
        }else if(position==1){//账户余额
            content.setText("可用余额：0.85元");
        }
        return v;
    }

    private void setImageType(int position){
        paytype=position;
        // Every check mark is reset before the chosen one is set, so exactly one row appears
        // checked.
        for(int i=0;i<mImage.size();i++){
            mImage.get(i).setImageResource(R.drawable.icon_unagree);
        }
        mImage.get(position).setImageResource(R.drawable.icon_agree);
    }


    private void showPayPasswordDialog(){
        View view = View.inflate(context, R.layout.dialog_pay_password, null);
        final GridPasswordView gpvPassword= (GridPasswordView) view.findViewById(R.id.gpv_password);
        final TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        gpvPassword.setPasswordType(PasswordType.NUMBER);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        //设置AlertDialog软键盘弹出
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Forces the soft keyboard open once the dialog is visible, so digits can be typed
                // straight away.
                InputMethodManager inputMethodManager = (InputMethodManager) PayOnlineActivity.this.getSystemService( Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });

        dialog.show();
        gpvPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener(){
            public void onTextChanged(String psw){
                Log.i("gpv_password", "length="+(psw==null?0:psw.length()));
                // Each branch needs exactly six digits, so shorter input, such as the empty text
                // after clearPassword, leaves the state unchanged.
                if(psw.length()==6&&"0".equals(isPayPassword)){//第一次输入密码
                    gpvPassword.clearPassword();
                    isPayPassword="1";
                    firstPwd=psw;
                    tv_title.setText("请再次填写确认：");
                }else if(psw.length()==6&&"1".equals(isPayPassword)){//第二次确认密码
                    // Example: entering 123456 twice moves the state from "0" to "1" to "2";
                    // entering 123456 then 654321 shows a toast and returns to "0".
                    if(psw.equals(firstPwd)){//两次密码一致
                        isPayPassword="2";
                        gpvPassword.clearPassword();
                        tv_title.setText("请输入支付密码：");
                    }else{
                        ToastUtil.show("两次密码输入不相同，请确认后重新输入");
                        gpvPassword.clearPassword();
                        isPayPassword="0";
                    }
                }else if(psw.length()==6&&"2".equals(isPayPassword)){//校验支付密码并支付
                    // In state "2", any six digits show the success toast and close the dialog.
                    ToastUtil.show("支付成功");
                    dialog.dismiss();
                }
            }

            public void onInputFinish(String psw) {
                Log.i("gpv_password1", "input finished");
            }
        });
    }

}
