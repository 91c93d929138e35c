/*
 * Shows Android toasts through one shared Toast instance, which every show method creates on first
 * use and then reuses by replacing only its text. The public TT_ fields hold optional styling that
 * setToastStyles applies before each show, only below API 28, by reading Toast's private mTN,
 * mParams and mNextView fields through reflection. Callers reset with reSetAll or useDefine, set
 * the TT_ fields they need, then call a show method. hideToast cancels the current toast but keeps
 * it for reuse.
 */
package com.melsalix.passwordsave.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 自定义的吐司
 *
 * 使用方法：
 * 首先reSetAll或者useDefine()重置吐司，意思是清除自定义，使用默认吐司框；
 * 然后，根据自己的需求(动画、背景、字体颜色、文字位置等)，使用相对应的TT_XX = 某某值；
 * 最后，正常使用本吐司类
 */
@SuppressLint("InflateParams")
public class T {

    /**
     * Cached toast shared by every show method. Its duration is fixed when it is created, because
     * later calls only use setText. Example: showShort followed by showLong keeps the short
     * duration until reSetAll or useDefine sets this back to null.
     */
    private static Toast toast = null;

    /**
     * 吐司框 字体颜色<br/>
     * equals(0)代表着不修改（使用默认字体颜色）
     */
    public static int TT_TextColorRes = 0;
    /**
     * 文字左边的图标<br/>
     * equals(0)代表着不修改（使用默认图标）
     */
    public static int TT_IconRes = 0;

    /**
     * 吐司框 动画效果<br/>
     * equals(0)代表着不修改（使用默认动画）
     */
    public static int TT_AnimStyleId = 0;
    /**
     * 吐司框 背景<br/>
     * equals(0)代表着不修改（使用默认背景）
     */
    public static int TT_bgId = 0;
    /**
     * 吐司框 位置<br/>
     * （结合TT_gravity_X和TT_gravity_Y使用）<br/>
     * equals(0)代表着不修改（使用默认位置）<br/>
     * like(Gravity.CENTER)<br/>
     * like(Gravity.BOTTOM)<br/>
     */
    public static int TT_gravity = 0;
    /**
     * 吐司框 x轴 水平方向的偏差值<br/>
     * (像素)
     */
    public static int TT_gravity_X = 0;
    /**
     * 吐司框 y轴 垂直方向的偏差值<br/>
     * (像素)
     */
    public static int TT_gravity_Y = 0;


    /**
     * 重置所有
     */
    public static void reSetAll() {
        TT_TextColorRes = 0;
        TT_IconRes = 0;
        TT_AnimStyleId = 0;
        TT_bgId = 0;
        TT_gravity = 0;
        TT_gravity_X = 0;
        TT_gravity_Y = 0;
        // Clearing the cached toast makes the next show method build a new one with its own
        // duration and a fresh default view.
        toast = null;
    }

    /**
     * 使用默认toast框
     */
    public static void useDefine() {
        // Keeps the TT_ values but drops the cached toast, so the next show creates a new one, and
        // the TT_ styles still apply to it below API 28.
        toast = null;
    }


    /**
     * 自适应时间toast
     */
    public static void showT4Str(Context context, int text) {

        if (toast == null) {
            // The resource is resolved to its string only to measure it. More than 10 characters
            // picks LENGTH_LONG, so 11 characters shows long and 10 shows short. This length rule
            // only applies when no toast is cached.
            if (context.getResources().getString(text).length() > 10) {
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
        } else {
            toast.setText(text);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Styles are applied again on every show, reused toast included, so TT_ changes made
            // between calls take effect on the next one.
            setToastStyles(context, toast);
        }

        toast.show();
    }


    /**
     * 自适应时间toast
     */
    public static void showT4Str(Context context, CharSequence text) {

        if (toast == null) {
            // Same rule as the resource overload: 11 or more characters choose LENGTH_LONG. A
            // reused toast keeps its earlier duration.
            if (text.length() > 10) {
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
        } else {
            toast.setText(text);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }


    /**
     * 显示短暂时长的Toast
     */
    public static void showShort(Context context, CharSequence txt) {

        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
        } else {
            toast.setText(txt);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }

    /**
     * 显示短暂时长的Toast
     *
     */
    public static void showShort(Context context, int resId) {

        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }

    /**
     * 显示长时间的Toast
     */
    public static void showLong(Context context, CharSequence txt) {

        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_LONG);
        } else {
            toast.setText(txt);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }

    /**
     * 显示长时间的Toast
     *
     * @param context
     * @param resId   resource R.string内的资源id
     */
    public static void showLong(Context context, int resId) {

        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }


    /**
     * 显示指定时长的Toast
     *
     * @param duration 时长，Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, CharSequence txt, int duration) {

        if (toast == null) {
            toast = Toast.makeText(context, txt, duration);
        } else {
            toast.setText(txt);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }

    /**
     * 显示指定时长的Toast
     *
     * @param duration 时长，Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, int resId, int duration) {

        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
        } else {
            toast.setText(resId);
        }

        // API 28以下用反射方式修改Toast的属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setToastStyles(context, toast);
        }

        toast.show();
    }


    /**
     * 通过反射修改 Toast 源码中 mTN 里面的属性
     */
    private static void setToastStyles(Context context, Toast toast) {

        //位置
        if (TT_gravity != 0) {
            // Gravity is set only when TT_gravity is non-zero, and the X and Y offsets are ignored
            // otherwise.
            toast.setGravity(TT_gravity, TT_gravity_X, TT_gravity_Y);
        }

        //动画
        if (TT_AnimStyleId != 0) {
            try {
                // mParams inside Toast's private mTN object holds the WindowManager.LayoutParams
                // whose windowAnimations is changed. A missing field throws NoSuchFieldException,
                // which is caught and printed so the other styles still run.
                Object mTN = getField(toast, "mTN");
                if (mTN != null) {
                    Object mParams = getField(mTN, "mParams");
                    if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        params.windowAnimations = TT_AnimStyleId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //背景
        if (TT_bgId != 0) {
            try {
                // mNextView is the view the toast will show, so changing its background restyles
                // the default toast layout.
                Object toastView = getField(toast, "mNextView");
                if (toastView != null && toastView instanceof View) {
                    ((View) toastView).setBackgroundResource(TT_bgId);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        //字体颜色 和 图标
        if (TT_IconRes != 0 || TT_TextColorRes != 0) {
            try {
                Object toastView = getField(toast, "mNextView");
                if (toastView != null && toastView instanceof View) {
                    // android.R.id.message is the TextView in the default toast layout. It is
                    // centred vertically so that a left icon lines up with the text.
                    TextView message = ((View) toastView).findViewById(android.R.id.message);
                    if (message != null) {
                        message.setGravity(Gravity.CENTER_VERTICAL);
                        if (TT_IconRes != 0) {
                            Drawable drawable = context.getResources().getDrawable(TT_IconRes);
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // the bounds are set to the drawable's minimum width and height first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            message.setCompoundDrawables(drawable, null, null, null);
                        }
                        if (TT_TextColorRes != 0) {
                            message.setTextColor(context.getResources().getColor(TT_TextColorRes));
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at the object's exact class, not its superclasses, and
        // throws NoSuchFieldException when the name is absent.
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }


    /**
     * 隐藏Toast
     */
    public static void hideToast() {
        if (toast != null) {
            // The reference is kept after cancel, so the next show call reuses this toast and
            // keeps its duration.
            toast.cancel();
        }
    }


}
