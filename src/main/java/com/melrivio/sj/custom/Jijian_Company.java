/*
 * Builds a themed dialog around the same five-choice radio layout through a nested Builder, whose
 * create method does all the work. The setters only store values and return the Builder for
 * chaining. create inflates the layout, attaches it to a new dialog and keeps references to its
 * views in Builder fields. It then wires the radio group to show a fixed info text for each
 * choice, wires close to dismiss, and wires confirm to call the positive listener and then
 * dismiss. The listeners read those Builder fields when they fire, so they act on the views from
 * the most recent create call.
 */
package com.melrivio.sj.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrivio.sj.R;
import com.melrivio.sj.tools.MyRadioGroup;

public class Jijian_Company extends Dialog {

    public Jijian_Company(Context context) {
        super(context);
    }

    /**
     * create calls this constructor with R.style.Dialog.
     */
    public Jijian_Company(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The title, message, button texts, negative listener and content view stored here are not
     * applied in create; confirm hands the dialog to the positive listener, whose caller reads the
     * checked company from it.
     */
    public static class Builder {
        /**
         * The int setters need this to resolve resource ids straight away, and create needs it for
         * the inflater; a null context makes those calls throw.
         */
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * create fills these from the inflated layout and the listeners read them later, so they
         * stay null until create runs.
         */
        private MyRadioGroup radioGroup;
        private RadioButton checkBox1, checkBox2,checkBox3,checkBox4,checkBox5;
        private TextView tx_kuaidi_info;
        private ImageView close;
        private Button make_sure;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource id becomes text now, through context, not when the dialog is built.
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // The text is stored only; create hands the confirm button's tap to the listener.
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            // Stored like the positive button, but never wired into the dialog.
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Jijian_Company create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Jijian_Company dialog = new Jijian_Company(context, R.style.Dialog);
            // With a null root, the layout's own root layout attributes are not applied, so its
            // size is given when it is added to the dialog below.
            View layout = inflater.inflate(R.layout.jijian_company, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each id must exist in the layout with the matching view type; a missing id leaves
            // the field null, which throws when that view's listener is set or when the radio
            // listener reads its id.
            radioGroup = (MyRadioGroup) layout.findViewById(R.id.radioGroup);
            checkBox1 = (RadioButton) layout.findViewById(R.id.checkBox1);
            checkBox2 = (RadioButton) layout.findViewById(R.id.checkBox2);
            checkBox3 = (RadioButton) layout.findViewById(R.id.checkBox3);
            checkBox4 = (RadioButton) layout.findViewById(R.id.checkBox4);
            checkBox5 = (RadioButton) layout.findViewById(R.id.checkBox5);
            tx_kuaidi_info = (TextView) layout.findViewById(R.id.tx_kuaidi_info);
            close= (ImageView) layout.findViewById(R.id.close);
            make_sure = (Button) layout.findViewById(R.id.make_sure);

            // Close dismisses; confirm first tells the positive listener, if any.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets create work without setPositiveButton; the listener runs
                    // before dismiss, while the dialog still shows the checked button.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Dismiss runs whether or not a listener is set, so every confirm tap closes
                    // the dialog.
                    dialog.dismiss();
                }
            });
            // This matches the fragment's mapping: each checked button id picks one fixed text,
            // and an id that matches none of the five leaves the label as it was.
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
            // setContentView replaces the window's content with this same layout, which was
            // already attached above.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
