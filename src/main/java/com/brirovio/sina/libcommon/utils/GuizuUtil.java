package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.chaomoshow.live.R;

import java.util.Arrays;

import sinashow1android.info.UserLiveInRoom;

/**
 * The badges of a user's identity (comma-separated names) and manage level; by user id, of the
 * users in the local user's room.
 */
public class GuizuUtil {

    private final Context context;

    private GuizuUtil(Context context) {
        this.context = context;
    }

    public static GuizuUtil getInstance(Context context) {
        // Each call builds a new instance around the given context; nothing is cached between
        // calls.
        return new GuizuUtil(context);
    }

    private Drawable badge(String identity, String name, int res) {
        // Names must match whole entries, with no trimming. "guizu,top" matches "top", but "guizu,
        // top" does not, and neither does "guizu_x". A null identity gives no badge.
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

    /** The frame behind a noble's head, null for others. */
    public Drawable getHeadBgDrawable(String identity) {
        // This uses the same "guizu" entry as getGuizuDrawable, so the frame and the noble badge
        // always appear together.
        return badge(identity, "guizu", R.drawable.bg_oval_guizu);
    }

    /** The level of a manage value: 80 a room admin, 220, 230 and 240 the site's managers, else 0. */
    public int getManageLevel(int manage) {
        // Only 80 and values from 220 to 240 inclusive pass through, e.g. 225 stays 225, while 100
        // or 250 give 0.
        return manage == 80 || manage >= 220 && manage <= 240 ? manage : 0;
    }

    private static UserLiveInRoom live(long uid) {
        // Looks in the local user's current room; a uid not in that room yields a null identity,
        // so no badge.
        return AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid);
    }

    private static String identity(long uid) {
        UserLiveInRoom user = live(uid);
        return user == null ? null : user.getIdentity();
    }

    public Drawable getNobleDrawable(long uid) {
        return getGuizuDrawable(identity(uid));
    }

    /** The talent ("daren") badge. */
    public Drawable getMonsterDrawable(long uid) {
        return getTopRankDrawable(identity(uid));
    }

    /** The staff badge. */
    public Drawable getStarDrawable(long uid) {
        return getSalesDrawable(identity(uid));
    }

    /** The badge of the user's own lucky number. */
    public Drawable getSelfDrawable(long uid) {
        return getLuckyNumberDrawable(identity(uid));
    }

    /** A user who hides who they are. */
    public boolean isPrivateUser(long uid) {
        String identity = identity(uid);
        // Same whole-entry match as badge(): "private" must be its own comma-separated name.
        return identity != null && Arrays.asList(identity.split(",")).contains("private");
    }

    /** The noble level, 0 for none; 240 is the top. */
    public int getNobleLevel(long uid) {
        UserLiveInRoom user = live(uid);
        return user == null ? 0 : user.getGuizu();
    }

    /** The coin-level icon, null for level 0. */
    public Drawable getCoinLevelDrawable(int coinLevel) {
        // Zero and negative levels both give no icon.
        return coinLevel > 0 ? context.getResources().getDrawable(R.drawable.zhibo_coin_level) : null;
    }

    /** The user's noble level, as a chat line tells it. */
    public static int getNobleLevel(InfoLocalUser user) {
        // The context is null here, so only calls that need no resources, such as this one, may
        // use the instance.
        return new GuizuUtil(null).getNobleLevel(user.getAiUserId());
    }
}
