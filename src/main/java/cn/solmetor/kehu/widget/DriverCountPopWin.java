/*
 * Popup that offers three driver-count options across the full screen width. All three option
 * views share the caller's click listener, which can tell them apart by view id. The popup
 * restores the window alpha to 1 on every kind of dismissal, so a caller that dims the window with
 * Util.backgroundAlpha before showing it does not have to undo the dimming itself.
 */
package cn.solmetor.kehu.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.Util;

/**
 * 选择司机人数的弹窗
 */
public class DriverCountPopWin extends PopupWindow {

    public DriverCountPopWin(final Activity context, View.OnClickListener itemsOnClick) {
        // Inflated with a null parent because a PopupWindow's content has no parent view yet.
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_drivercount, null);
        view.findViewById(R.id.popwin_drivercount_one).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popwin_drivercount_two).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popwin_drivercount_three).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as back while it is shown.
        setFocusable(true);
        // Colour 0 is fully transparent; the background drawable lets touches outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.backgroundAlpha(context, 1f);
            }
        });
    }
}
