package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.chaomoshow.live.R;

import java.util.Arrays;

/**
 * The badges of a user's identity (comma-separated names) and manage level.
 */
public class GuizuUtil {

    private final Context context;

    private GuizuUtil(Context context) {
        this.context = context;
    }

    public static GuizuUtil getInstance(Context context) {
        return new GuizuUtil(context);
    }

    private Drawable badge(String identity, String name, int res) {
        if (identity == null || !Arrays.asList(identity.split(",")).contains(name)) {
            return null;
        }
        return context.getResources().getDrawable(res);
    }

    /** The manage badge, 0 for a user who manages nothing. */
    public int getManageIconRes(int manage) {
        return manage > 0 ? R.drawable.zhibo_badge_guanli : 0;
    }

    public Drawable getGuizuDrawable(String identity) {
        return badge(identity, "guizu", R.drawable.zhibo_badge_guizu);
    }

    public Drawable getLuckyNumberDrawable(String identity) {
        return badge(identity, "lianghao", R.drawable.zhibo_badge_lianghao);
    }

    public Drawable getSalesDrawable(String identity) {
        return badge(identity, "seller", R.drawable.zhibo_badge_xiaoshou);
    }

    public Drawable getTopRankDrawable(String identity) {
        return badge(identity, "top", R.drawable.zhibo_badge_top);
    }
}
