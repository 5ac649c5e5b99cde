/*
 * Shows a dialog fragment without a title, with five radio buttons to choose from. onCreateView
 * inflates the layout and looks up the radio group, its five buttons, an info label and the close
 * and confirm controls. Changing the checked button puts a fixed text for that button into the
 * info label. The fragment itself handles taps on close and confirm, and both only dismiss it, so
 * the checked choice is not passed anywhere.
 */
package com.melrivio.sj.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrivio.sj.R;
import com.melrivio.sj.tools.MyRadioGroup;

public class Company_DialogFragment extends DialogFragment implements View.OnClickListener {

    private MyRadioGroup radioGroup;
    private RadioButton checkBox1, checkBox2,checkBox3,checkBox4,checkBox5;
    private TextView tx_kuaidi_info;
    private ImageView close;
    private Button make_sure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This must run before the dialog's content is set, which happens after onCreateView
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//此处去除标题栏
        // When container is non-null, this overload attaches the layout to it and returns the
        // container rather than the layout root; the lookups below search whichever tree is
        // returned.
        View view = inflater.inflate(R.layout.jijian_company, container);
        close= (ImageView) view.findViewById(R.id.close);
        radioGroup = (MyRadioGroup) view.findViewById(R.id.radioGroup);
        checkBox1 = (RadioButton) view.findViewById(R.id.checkBox1);
        checkBox2 = (RadioButton) view.findViewById(R.id.checkBox2);
        checkBox3 = (RadioButton) view.findViewById(R.id.checkBox3);
        checkBox4 = (RadioButton) view.findViewById(R.id.checkBox4);
        checkBox5 = (RadioButton) view.findViewById(R.id.checkBox5);
        tx_kuaidi_info = (TextView) view.findViewById(R.id.tx_kuaidi_info);
        make_sure = (Button) view.findViewById(R.id.make_sure);
        // The listener compares checkId with the five button ids in turn; an id that matches none
        // of them leaves the label's text as it was.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkId) {
                if(checkId==checkBox1.getId()){
                    tx_kuaidi_info.setText("\u6fb6\u2541\u3049\u8e47\ue0a6\ufffd\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\u6391\u3049\u6fb6\u2541\u63e9\u95ab\ufffd");
                }else if(checkId==checkBox2.getId()){
                    tx_kuaidi_info.setText("\u6d93\ue162\ufffd\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\u638d\u8151\u95ab\u6c2c\u63e9\u95ab\ufffd");
                }else if(checkId==checkBox3.getId()){
                    tx_kuaidi_info.setText("\u9422\u62bd\ufffd\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\u6394\u6575\u95ab\u6c2c\u63e9\u95ab\ufffd");
                }else if(checkId==checkBox4.getId()){
                    tx_kuaidi_info.setText("\u95ca\u4f43\u63ea\u8e47\ue0a6\ufffd\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\u6397\u7179\u6748\u60e7\u63e9\u95ab\ufffd");
                }else if(checkId==checkBox5.getId()){
                    tx_kuaidi_info.setText("\u9366\u55db\ufffd\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\u6391\u6e3e\u95ab\u6c2c\u63e9\u95ab\ufffd");
                }
            }
        });
        // Both controls share this fragment as their listener, and onClick tells them apart by
        // view id.
        close.setOnClickListener(this);
        make_sure.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Close and confirm end the same way, with dismiss; any other id falls through to default
        // and does nothing.
        switch (v.getId()){
            case R.id.close:
                this.dismiss();
                break;
            case R.id.make_sure:
                this.dismiss();
                break;
            default:
                break;
        }
    }
    }
