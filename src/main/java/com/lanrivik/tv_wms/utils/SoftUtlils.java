/*
 * Attaches callbacks to an EditText for the send, done or Enter action and for the delete key, and
 * shows or hides the soft keyboard for a given field. Setting these listeners replaces any
 * editor-action or key listener the view already had.
 */
package com.lanrivik.tv_wms.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class SoftUtlils {

    public interface edtextChangeListener {
        void ChangeListener();
    }

    public static void onEnterListener(EditText editText, final edtextChangeListener listener) {
        // This replaces any IME options set earlier on the field.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //发送、完成或按下回车键时触发回调
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {

                    // A hardware Enter fires only on ACTION_DOWN, so one press does not call the
                    // listener twice.
                    listener.ChangeListener();

                }

                // Returning false leaves the event unconsumed, so default handling still runs.
                return false;
            }
        });
    }


    public static void onDelListener(EditText editText, final edtextChangeListener edtextChangeListener) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of a delete press reaches the listener, so it runs once.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    edtextChangeListener.ChangeListener();
                }
                // Returning false lets the delete key still remove text.
                return false;
            }
        });

    }

    /**
     * 显示键盘
     */
    public static void showJianPan(Context context, EditText editText) {
        // A null field does nothing, and so does a missing input service.
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * 关闭键盘
     */
    public static void closeJianPan(Context context, EditText editText) {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is hidden for the window holding the field, with no flags.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
