/*
 * Detects the soft keyboard opening or closing by tracking the height of the window's visible
 * frame on every global layout pass of the decor view. A change of more than 200 pixels counts as
 * the keyboard showing or hiding.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyboardWatcher {
    private OnSoftKeyBoardChangeListener listener;
    private View decorView;
    public int previousHeight;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged());
    }

    //布局变化时调用，用于判断键盘弹出或关闭
    private void onLayoutChanged() {
        //计算当前可见高度.
        Rect rect = new Rect();
        //获取屏幕的可见区域
        decorView.getWindowVisibleDisplayFrame(rect);
        //可见区域高度
        int currentHeight = rect.height();
        System.out.println("" + currentHeight);
        // A previousHeight of 0 marks the first pass, which only records the baseline.
        if (previousHeight == 0) {
            previousHeight = currentHeight;
            return;
        }

        if (previousHeight == currentHeight) return;

        // Changes of 200 pixels or less leave previousHeight unchanged, so they are measured
        // against the old baseline. For example, 1800 falling to 1000 reports onKeyboardShown(800)
        // and sets the baseline to 1000.
        if (previousHeight - currentHeight > 200) {
            //键盘弹出了
            if (listener != null) {
                listener.onKeyboardShown(previousHeight - currentHeight);
            }
            previousHeight = currentHeight;
        } else if (currentHeight - previousHeight > 200) {
            //键盘收起了
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - previousHeight);
            }
            previousHeight = currentHeight;
        }
    }

    /**
     * No reference is returned; the layout listener registered in the constructor keeps the
     * watcher reachable through the decor view.
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardHidden(int height);

        void onKeyboardShown(int height);
    }
}
