/*
 * Shows a dialog listing membership plans fetched from the server and lets the user buy one.
 * onCreate loads the plans; getOpenVipInfo fills list and choiceStates in step, then setlist binds
 * them to the adapter. Row clicks, and messages the adapter posts to handler, copy the chosen
 * plan's type, duration and price into mvipType, mvipDuration and mpayMoney. The confirm button
 * sends those fields through openVip. A successful order opens A0_VipPayTypeActivity for a result,
 * and any result for that request closes this dialog.
 */
package com.melrivio.sj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.adapter.A0_OpenVipAdapter;
import com.melrivio.sj.adapter.A0_OpenVipAdapter.CheckStateUpdateListener;
import com.melrivio.sj.protocol.OpenVip;
import com.melrivio.sj.protocol.OpenVipSend;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 开通会员
 */

@SuppressLint("HandlerLeak")
public class A0_OpenVipDialogActivity extends Activity implements OnClickListener {
    private ImageView close;
    private LinearLayout ll_openvip;
    private Button make_sure;
    private ListView mlist;
    private A0_OpenVipAdapter a0_openVipAdapter;
    /**
     * One flag per row of list, at the same index; setlist and the row click use positionCheck to
     * clear the previous row's flag when a new row is picked.
     */
    private List<Boolean> choiceStates = new ArrayList<Boolean>();
    /**
     * Index of the row last checked, -1 until setlist runs; the adapter can also move it through
     * its check-state listener.
     */
    private int positionCheck = -1;
    public String mpayMoney;// 支付金额
    public String mvipDuration;// 会员时间
    public String mvipType = "";// 会员类型
    private List<String> datas;
    private List<String> datas_person;
    private String isAuth;
    /**
     * Request code used to start A0_VipPayTypeActivity; onActivityResult matches on it.
     */
    private static final int REQUEST_ALIPAY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.jijian_woyaojijian_vip);
        close = (ImageView) findViewById(R.id.close);
        ll_openvip = (LinearLayout) findViewById(R.id.ll_openvip);
        make_sure = (Button) findViewById(R.id.make_sure);
        mlist = (ListView) findViewById(R.id.listView1);
        close.setOnClickListener(this);
        make_sure.setOnClickListener(this);
        ll_openvip.setOnClickListener(this);

        // Only the string "1" lets the confirm button place an order; any other value, including a
        // missing extra, shows the verification prompt instead.
        isAuth = getIntent().getStringExtra("isAuth");
        // Fetched at creation; the list is shown only once this request answers with result "1".
        getOpenVipInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.make_sure:
                if ("1".equals(isAuth)) {
                    // An empty type means no plan has been picked yet, because the plan fields are
                    // filled only by a row click or a handler message.
                    if ("".equals(mvipType)) {
                        Toast.makeText(this, "\u7487\u70fd\ufffd\u590b\u5ae8\u7455\u4f78\u7d11\u95ab\u6c31\u6b91\u6d7c\u6c2c\u61b3\u7eeb\u8bf2\u7037", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the plan fields last copied from a selected row.
                        openVip(mpayMoney, mvipDuration, mvipType);
                    }
                } else {
                    ToastView toast = new ToastView(this, getString(R.string.isatuh_please));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 支付宝返回
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses this dialog for any result code on the payment request, whether payment
        // succeeded, failed or was backed out of.
        if (requestCode == REQUEST_ALIPAY) {
            finish();
        }
    }


    private void setlist() {
        // The adapter gets this same list and handler, so the position it posts in a what==1
        // message is resolved against these rows.
        a0_openVipAdapter = new A0_OpenVipAdapter(this, list, handler);
        a0_openVipAdapter.setCheckStates(choiceStates);
        a0_openVipAdapter.setCheckStateUpdateListener(new CheckStateUpdateListener() {
            @Override
            public void checkStateUpdate(int position) {
                positionCheck = position;
            }
        });
        mlist.setAdapter(a0_openVipAdapter);
        // Clears the flag of any row checked before this rebuild, then points positionCheck at row
        // 0 without setting its flag or the plan fields.
        if (positionCheck != -1) {
            choiceStates.set(positionCheck, false);
        }
        positionCheck = 0;
        a0_openVipAdapter.setCheckStates(choiceStates);
        a0_openVipAdapter.notifyDataSetChanged();
        mlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: the tapped row is flagged and the previous one cleared. For
                // example, with positionCheck 2, a tap on row 4 leaves index 4 true, index 2 false
                // and positionCheck 4; tapping the current row again only recopies the plan
                // fields.
                choiceStates.set(position, true);
                mvipType = list.get(position).get("vipType").toString();
                mvipDuration = list.get(position).get("vipDuration").toString();
                mpayMoney = list.get(position).get("payMoney").toString();
                if (positionCheck != -1 && positionCheck != position) {
                    choiceStates.set(positionCheck, false);
                }
                positionCheck = position;
                a0_openVipAdapter.setCheckStates(choiceStates);
                a0_openVipAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 购买会员接口
     */
    private void openVip(final String payMoney, final String vipDuration, final String ordername) {
        // Posts the chosen plan; an order screen opens only when the response has result "1" and a
        // non-null orderId, and a success without an orderId does nothing.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/app/picker/vipset.jhtml")
                .addParams("payMoney", payMoney)
                .addParams("vipDuration", vipDuration)
                .addParams("vipType", ordername)
                .build()
                .execute(new GenericsCallback<OpenVipSend>(new JsonGenericsSerializator()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AppApplication.applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResponse(OpenVipSend response, int id) {
                        if (response != null) {
                            if (response.result.equals("1")) {
                                String orderId = response.orderId;
                                if (orderId != null) {
                                    Intent intent = new Intent(A0_OpenVipDialogActivity.this, A0_VipPayTypeActivity.class);

                                    // The extras are renamed for the next screen: vipType travels
                                    // as ordername, the duration as pay_info and the amount as
                                    // price, which are the names A0_VipPayTypeActivity reads.
                                    intent.putExtra("ordername", ordername);
                                    intent.putExtra("pay_info", vipDuration);
                                    intent.putExtra("price", payMoney);
                                    intent.putExtra("orderId", orderId);
                                    startActivityForResult(intent, REQUEST_ALIPAY);
                                }
                            } else {
                                Toast.makeText(A0_OpenVipDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(A0_OpenVipDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Plan rows as maps with keys vipDuration, vipType and payMoney; the row click and
     * handleMessage read them back with toString, so each value must be non-null.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * 获取开通会员列表接口
     */
    private void getOpenVipInfo() {
        OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/vipinformation.jhtml").build().execute(new GenericsCallback<OpenVip>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(A0_OpenVipDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OpenVip response, int id) {
                if (response != null) {
                    // Cleared before the result check, so a response with another result also
                    // drops any rows loaded earlier.
                    list.clear();
                    if (response.result.equals("1")) {
                        for (int i = 0; i < response.data.size(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("vipDuration", response.data.get(i).getVipDuration());
                            map.put("vipType", response.data.get(i).getVipType());
                            map.put("payMoney", response.data.get(i).getPayMoney());
                            // Appends one false flag per row, keeping choiceStates index-aligned
                            // with list.
                            choiceStates.add(false);
                            list.add(map);
                        }
                        setlist();
                    } else {
                        Toast.makeText(A0_OpenVipDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(A0_OpenVipDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives selection messages from the adapter; what==1 carries the row index under "position"
     * and updates the plan fields without touching choiceStates or positionCheck.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int pos = msg.getData().getInt("position");
                    mvipType = list.get(pos).get("vipType").toString();
                    mvipDuration = list.get(pos).get("vipDuration").toString();
                    mpayMoney = list.get(pos).get("payMoney").toString();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 直接finish当前Activity
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes, such as taps outside the dialog content, close the
        // dialog.
        finish();
        return true;// 当里面的控件没能处理Touch事件时,会执行此句
    }
}
