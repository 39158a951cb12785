/*
 * Lets the user enter a server address as four octet fields plus a port, then checks it and stores
 * it. onCreate reads the stored address and port through IpHelper, splits the address into the
 * fields, and locks the form when an address exists, so the update button must be pressed before
 * editing. Text watchers cap each octet at 255 and move focus forward after three digits, while
 * delete listeners move focus back when a field empties. save joins the fields, checks them with
 * IpHelper.checkIP and the port as 1 to 65535, stores both an http URL and the raw address and
 * port, locks the form again and posts a MsgEvent on the EventBus.
 */
package com.lanrivik.tv_wms.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.basic.BaseActivity;
import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.utils.IpHelper;
import com.lanrivik.tv_wms.utils.SoftUtlils;

import org.greenrobot.eventbus.EventBus;

/**
 * IP设置
 */

public class IpSettingActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_1, ed_2, ed_3, ed_4, ed_dk;
    private Button btn_clear, btn_sure, btn_update;
    /**
     * Holds the stored address, but setData cuts octets off it in place, so after setData it holds
     * only the last octet, or what was left when parsing stopped.
     */
    private String mIp = "";
    private String mDk = "";
    /**
     * Created on the first successful save and reused for every later post.
     */
    private MsgEvent msgEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ip_setting);
        setToolBar("设置IP");

        mIp = IpHelper.getIp();
        mDk = IpHelper.getDk();

        ed_1 = findViewById(R.id.ed_1);
        ed_2 = findViewById(R.id.ed_2);
        ed_3 = findViewById(R.id.ed_3);
        ed_4 = findViewById(R.id.ed_4);
        ed_dk = findViewById(R.id.ed_dk);

        btn_clear = findViewById(R.id.btn_clear);
        btn_sure = findViewById(R.id.btn_sure);
        btn_update = findViewById(R.id.btn_update);

        // setData fills the fields before the watchers are attached, so showing the stored address
        // does not trigger intercept's focus jumps.
        setData();
        initChangeListener();

        // Pressing enter in the port field runs the same save as the confirm button.
        SoftUtlils.onEnterListener(ed_dk, new SoftUtlils.edtextChangeListener() {
            @Override
            public void ChangeListener() {
                save();
            }
        });

        if (!mIp.isEmpty()) {
            enable(false);
            setButtonStyle(btn_sure, false);
        } else {
            setButtonStyle(btn_update, false);
        }

        btn_sure.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                ed_1.setText("");
                ed_2.setText("");
                ed_3.setText("");
                ed_4.setText("");
                ed_dk.setText("");
                break;

            case R.id.btn_update:
                // Update unlocks the form: confirm turns active, update turns inactive and clear
                // is shown until the next successful save.
                setButtonStyle(btn_sure, true);
                setButtonStyle(btn_update, false);
                btn_clear.setVisibility(View.VISIBLE);
                enable(true);
                break;

            case R.id.btn_sure:
                save();
                break;
        }
    }

    /**
     * 设置显示
     */
    private void setData() {
        try {
            ed_1.setText(mIp.substring(0, mIp.indexOf(".")));
            mIp = mIp.substring(mIp.indexOf(".") + 1, mIp.length());

            ed_2.setText(mIp.substring(0, mIp.indexOf(".")));
            mIp = mIp.substring(mIp.indexOf(".") + 1, mIp.length());

            ed_3.setText(mIp.substring(0, mIp.indexOf(".")));
            mIp = mIp.substring(mIp.indexOf(".") + 1, mIp.length());

            ed_4.setText(mIp);

            ed_dk.setText(mDk);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 控制输入
     */
    private void initChangeListener() {

        ed_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher passes its own field and the next one, chaining ed_1, ed_2, ed_3,
                // ed_4 and then the port field.
                intercept(ed_1, ed_2, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                intercept(ed_2, ed_3, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                intercept(ed_3, ed_4, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                intercept(ed_4, ed_dk, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // 删除监听
        SoftUtlils.onDelListener(ed_2, new SoftUtlils.edtextChangeListener() {
            @Override
            public void ChangeListener() {
                // The delete listener for a field that is now empty moves focus back to the field
                // before it. ed_1 has none because nothing precedes it.
                if (ed_2.getText().toString().isEmpty()) {
                    ed_1.setFocusable(true);
                    ed_1.requestFocus();
                }
            }
        });

        SoftUtlils.onDelListener(ed_3, new SoftUtlils.edtextChangeListener() {
            @Override
            public void ChangeListener() {
                if (ed_3.getText().toString().isEmpty()) {
                    ed_2.setFocusable(true);
                    ed_2.requestFocus();
                }
            }
        });

        SoftUtlils.onDelListener(ed_4, new SoftUtlils.edtextChangeListener() {
            @Override
            public void ChangeListener() {
                if (ed_4.getText().toString().isEmpty()) {
                    ed_3.setFocusable(true);
                    ed_3.requestFocus();
                }
            }
        });


        SoftUtlils.onDelListener(ed_dk, new SoftUtlils.edtextChangeListener() {
            @Override
            public void ChangeListener() {
                if (ed_dk.getText().toString().isEmpty()) {
                    ed_4.setFocusable(true);
                    ed_4.requestFocus();
                }
            }
        });
    }

    /**
     * 拦截
     */
    private void intercept(EditText ed_tmp, EditText ed_next, String str) {
        if (!str.isEmpty()) {
            // The listeners added above pass only non-empty text that Integer.valueOf must parse.
            int n_value = Integer.valueOf(str);

            if (n_value < 0) {
                ed_tmp.setText("");
            } else {
                if (n_value > 255) {
                    // setText fires this watcher again with "255". That value is not over 255 and
                    // has three digits, so the nested call moves focus to the next field, for
                    // example after typing "300".
                    ed_tmp.setText("255");
                    ed_tmp.selectAll();
                } else if (str.length() == 3) {
                    ed_next.setFocusable(true);
                    ed_next.requestFocus();
                }
            }
        }
    }

    /**
     * 保存IP
     */
    private void save() {
        // The four octets go to checkIP, and the port must be a number from 1 to 65535.
        String ip = ed_1.getText().toString() + "." + ed_2.getText().toString() + "." + ed_3.getText().toString() + "." + ed_4.getText().toString();
        String port = ed_dk.getText().toString();

        if (IpHelper.checkIP(ip) && port.matches("\\d{1,5}") && Integer.parseInt(port) >= 1 && Integer.parseInt(port) <= 65535) {
            setButtonStyle(btn_update, true);
            setButtonStyle(btn_sure, false);
            btn_clear.setVisibility(View.GONE);
            enable(false);

            IpHelper.saveHttp("http://" + ip + ":" + port);
            IpHelper.save(ip, port);
            toast("设置成功");

            if (msgEvent == null) {
                msgEvent = new MsgEvent();
                // The event type is set only when the object is created, so every post carries
                // PH_MAIN.
                msgEvent.SEND_DATA_TYPE = msgEvent.PH_MAIN;
            }
            EventBus.getDefault().post(msgEvent);

        } else {
            toast("IP地址无效");
        }
    }


    /**
     * 设置按钮样式
     */
    private void setButtonStyle(Button btn, Boolean isEnabled) {
        if (isEnabled) {
            // The background always follows the enabled flag, so a grey button is also
            // unclickable.
            btn.setBackground(getResources().getDrawable(R.drawable.btn_select_blue));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.btn_select_default));
        }

        btn.setEnabled(isEnabled);
    }


    /**
     * 设置输入框是否允许输入
     */
    private void enable(Boolean isEnabled) {
        // All five fields are locked or unlocked together. This matches the button states, so the
        // form is read-only exactly while confirm is inactive.
        ed_1.setEnabled(isEnabled);
        ed_2.setEnabled(isEnabled);
        ed_3.setEnabled(isEnabled);
        ed_4.setEnabled(isEnabled);
        ed_dk.setEnabled(isEnabled);
    }
}
