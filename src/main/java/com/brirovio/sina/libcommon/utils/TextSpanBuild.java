/*
 * Turns chat messages into styled SpannableStrings for a live-room message list.
 * buildSpannableAsync runs buildMessageSpan on a pool thread, stores the result in the message and
 * posts the message to a Handler. buildMessageSpan joins text pieces (system prefix, one
 * placeholder space per badge, sender, target, content, tail, translation) and places color, image
 * and clickable spans at offsets taken from the lengths of those prefixes. Level badges come from
 * buildLevelBadge, which draws the level number onto a resource bitmap and caches it in
 * bitmapCache and on disk; gift icons are kept in giftBitmapCache. Name taps go from Clickable to
 * notifyUserNameClick and then to IUserNameClick, and setTextWithLinks installs the movement
 * method that lets those spans receive taps.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.ThreadPoolProxyFactory;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sinashow1android.info.UserLiveInRoom;

/**
 * Holds only static members, so the two bitmap caches are shared by every caller and every pool
 * thread.
 */
public class TextSpanBuild {
	/**
	 * Level badges keyed by flag, type, level and suffix; created lazily and held to at most 8
	 * entries. It is a plain HashMap, touched only inside the synchronized buildLevelBadge, which
	 * pool threads reach through buildSpannableAsync.
	 */
	static Map<String, SoftReference<Bitmap>> bitmapCache;
	/**
	 * Soft references to scaled gift bitmaps, keyed by gift id and filled only for chat type -4.
	 * Each get and put is synchronized on its own, so two threads can decode the same gift, and
	 * the later put replaces the earlier one.
	 */
	private static final Map<Integer, SoftReference<Bitmap>> giftBitmapCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());

	/**
	 * Does nothing when there is no listener. Source 1 is always forwarded; any other source is
	 * forwarded only while the id is in the local user's room live map.
	 */
	private static void notifyUserNameClick(long id, IUserNameClick listener,
			String userName, int source) {
		if (null == listener) {
			return;
		}
		// 来源为1时直接回调，否则仅当该用户在房间内时回调
		if (source == 1 || AppKernelManager.localUser.getInfoRoom().getUserLiveMap().containsKey(id)) {
			listener.onUserNameClick(id, userName, source);
		}

	}

	/**
	 * 生成带等级数字的等级徽章图片，并缓存到内存和文件
	 * 
	 * @param context
	 * @param levelRes
	 * @param commonUserLevel
	 * @param width
	 * @param height
	 * @param textsize
	 * @param type
	 * @param myFlag
	 * @return
	 */
	public static synchronized Bitmap buildLevelBadge(Context context, int levelRes,
			String commonUserLevel, int width, int height, int textsize,
			int type, int myFlag) {
		try {
			// The same string also names the disk file below, so the memory entry and the file for
			// one badge always match.
			String key = myFlag + "_" + type + "_" + commonUserLevel
					+ Settings.levelIconSuffix;
			// A map that has just been created is empty, so the lookup is skipped on the first
			// call.
			if (null == bitmapCache) {
				bitmapCache = new HashMap<String, SoftReference<Bitmap>>(8);
			} else {
				if (bitmapCache.containsKey(key)) {
					SoftReference<Bitmap> softReference = bitmapCache.get(key);
					// The bitmap behind a cleared soft reference is gone, so the stale entry is
					// removed and the badge is reloaded from its file.
					if (softReference.get() != null) {
						return softReference.get();
					} else {
						bitmapCache.remove(key);
					}
				}
			}

			File file = new File(Settings.levelIconDir, myFlag + "_" + type + "_"
					+ commonUserLevel + Settings.levelIconSuffix);
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
						fileInputStream.getFD(), null, options);
				fileInputStream.close();
				if (null != bitmap) {

					// Caps the cache at 8 entries by dropping the first entry HashMap iteration
					// yields, which is not necessarily the oldest. The break right after remove
					// stops the loop before the iterator is used again on the changed map.
					if (bitmapCache.size() == 8) {
						for (Map.Entry<String, SoftReference<Bitmap>> item : bitmapCache
								.entrySet()) {
							String nkey = item.getKey();
							bitmapCache.remove(nkey);
							break;
						}
					}
					bitmapCache.put(key, new SoftReference<Bitmap>(
							bitmap));
					return bitmap;
				} else {
					// The file is not redrawn here, so a badge file that exists but does not
					// decode makes every later call for that key return null.
					return null;
				}
			} else {
				// The file appears only once the badge is written whole (see below), so a failed
				// drawing leaves nothing that later calls would take as a finished badge.
				file.getParentFile().mkdirs();
				// A non-numeric level throws NumberFormatException; the catch at the end then
				// makes the method return null.
				int level = Integer.valueOf(commonUserLevel);

				Resources res = context.getResources();

				Bitmap originalbitmap = BitmapFactory.decodeResource(res,
						levelRes, options);
				// Width and height are given in dp and converted to px; buildMessageSpan asks for
				// 30 by 15 dp.
				originalbitmap = Bitmap.createScaledBitmap(originalbitmap,
						ZhiboUIUtils.dip2px(context, width),
						ZhiboUIUtils.dip2px(context, height), true);

				Bitmap.Config bitmapConfig = originalbitmap.getConfig();
				if (bitmapConfig == null) {
					bitmapConfig = Bitmap.Config.ARGB_8888;
				}
				// Canvas needs a mutable bitmap, so the scaled bitmap is copied as mutable. A null
				// config falls back to ARGB_8888.
				originalbitmap = originalbitmap.copy(bitmapConfig, true);

				Canvas canvas = new Canvas(originalbitmap);
				// 设置画笔属性
				Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// Text is yellow when type equals Constant.SERVER_DUANWEI and white for every
				// other type.
				mTextPaint.setColor(type == Constant.SERVER_DUANWEI ? Color
						.rgb(255, 234, 0) : Color.rgb(255, 255, 255));
				mTextPaint.setShadowLayer(45, 2, 2, Color.BLACK);
				mTextPaint.setTextSize(textsize);
				mTextPaint.setTypeface(Typeface.createFromAsset(
						context.getAssets(), "fonts/DIN-CondensedBold.ttf"));
				mTextPaint.setShadowLayer(1, 0, 1, Color.DKGRAY);

				Rect bounds = new Rect();
				mTextPaint.getTextBounds(commonUserLevel, 0,
						commonUserLevel.length(), bounds);
				// 在等级图标上绘制等级数字
				int x = (originalbitmap.getWidth() - bounds.width()) * 7 / 10;
				// 两位数等级稍微向右偏移一下
				if (level >= 10) {
					x += 5;
				}
				// The baseline sits at half of bitmap height plus text height, which roughly
				// centers the digits vertically. Example: 45 px height and 21 px text give (45 +
				// 21) / 2 = 33.
				canvas.drawText(commonUserLevel, x,
						((originalbitmap.getHeight() + bounds.height()) / 2),
						mTextPaint);
				File part = new File(file.getPath() + ".part");
				FileOutputStream fos = new FileOutputStream(part);
				// PNG is lossless, so the quality value of 100 has no effect. If renameTo returns
				// false, the drawn bitmap is still returned, and the next call that misses the
				// cache draws the badge again.
				originalbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				part.renameTo(file);
				return originalbitmap;
			}
		} catch (Exception e) {
			// Any failure, such as a bad level string, a missing resource, font or file error,
			// yields null. The caller still wraps the result in a BitmapDrawable.
			return null;
		}

	}

	/**
	 * The Runnable reads and writes infoMsg off the UI thread. Only messages with type 0 and a
	 * chat type other than 85 get new show content, but every message is posted with what 1001 and
	 * obj set to the message.
	 */
	public static void buildSpannableAsync(final Handler handler,
			final Context context, final InfoMsg infoMsg, final IUserNameClick listener) {
		ThreadPoolProxyFactory.getThreadPoolProxy().execute(new Runnable() {

			@Override
			public void run() {
				if (infoMsg.type == 0) {

					if (infoMsg.getByChatType() != 85) {

						infoMsg.setShowContent(buildMessageSpan(context, infoMsg,
								listener));
					}
				}

				Message msg = handler
						.obtainMessage(1001);
				msg.obj = infoMsg;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Layout for chat type 0 that is not an enter-room message, with a noble and a star badge and
	 * no self badge: leadSpace "  " plus " " plus " " gives a 4-char chatName; nameFrom " Ann："
	 * has 5 chars; so content "hi" spans 9..11. Only the span work sits inside the try block;
	 * exceptions from steps before it reach the caller.
	 */
	public static SpannableString buildMessageSpan(Context context,
			final InfoMsg infoMsg, final IUserNameClick listener) {
		String nobleSpace;
		String monsterSpace;
		String starSpace;
		String selfSpace;
		String levelStr;
		String nameFrom;
		String nameTo;
		final long fromId;
		final long toUserId;
		Drawable nobleDrawable;// 贵族徽章
		Drawable selfDrawable;
		Drawable monsterDrawable;
		Drawable starDrawable;

		String content;
		int officalRes;
		int type;
		int level;
		int coinlevel;
		final byte bychatType;
		int textColor;
		String leadSpace;
		String msgSystem;
		String msgTo;
		String tailSpace;

		Map<Integer, Drawable> nobleMap = new HashMap<Integer, Drawable>();

		// Badges need the live-in-room record. Without it all four badge drawables are null and
		// every placeholder is empty.
		UserLiveInRoom openLive = infoMsg.getUserLiveInRoom();
		if (null != openLive) {
			long liveFromId = infoMsg.getAi64From();

			nobleDrawable = GuizuUtil.getInstance(context).getNobleDrawable(liveFromId);
			nobleMap.put(0, nobleDrawable);

			// Each badge that is present adds exactly one space, which later carries its image
			// span. The placeholder lengths therefore equal the badge counts used for offsets.
			nobleSpace = nobleDrawable != null ? " " : "";

			monsterDrawable = GuizuUtil.getInstance(context).getMonsterDrawable(liveFromId);
			nobleMap.put(1, monsterDrawable);
			monsterSpace = monsterDrawable != null ? " " : "";

			starDrawable = GuizuUtil.getInstance(context).getStarDrawable(liveFromId);
			nobleMap.put(2, starDrawable);
			starSpace = starDrawable != null ? " " : "";

			selfDrawable = GuizuUtil.getInstance(context).getSelfDrawable(liveFromId);
			nobleMap.put(3, selfDrawable);
			selfSpace = selfDrawable != null ? " " : "";

		} else {
			nobleSpace = "";
			monsterSpace = "";
			starSpace = "";
			selfSpace = "";
			starDrawable = selfDrawable = monsterDrawable = nobleDrawable = null;
		}

		nameFrom = infoMsg.getStrNickName();
		nameTo = infoMsg.getStrNickNameTo();
		fromId = infoMsg.getAi64From();
		toUserId = infoMsg.getAi64To();

		officalRes = infoMsg.getnLevelRes();
		type = infoMsg.getLevelIconType();
		level = infoMsg.getLevel();
		coinlevel = infoMsg.getBaseLevel();
		levelStr = "0";

		bychatType = infoMsg.getByChatType();
		// Clears both names for types -2, -1 and 1. For -5, -4, -3, 0 and 2, any level of 0 or
		// more becomes its decimal text; a negative level keeps "0".
		switch (bychatType) {
			case -2:
			case -1:
			case 1:
				nameFrom = "";
				nameTo = "";
				break;

			case -5:
			case -4:
			case -3:
			case 0:
			case 2:
				if (level >= 0 && level <= 9) {
					levelStr = level + "";
				} else if (level > 9) {
					levelStr = level + "";
				}
				break;
		}

		content = infoMsg.getApszContent();
		int giftID = infoMsg.getGiftId();

		// 添加翻译内容
		String contentTrans = "";
		// The translation goes after a newline with a localized label, so it ends up after
		// tailSpace but before the final space.
		if (!TextUtils.isEmpty(infoMsg.getTranslationContent())) {
			contentTrans = "\n " + context.getString(R.string.translation)
					+ infoMsg.getTranslationContent();
		}

		// Sets the content color and the separators for each chat type. Only -4 keeps the target
		// name from the message; every other case clears it. Types that carry a level badge (0, 2,
		// -3, -5) start with the two-space leadSpace, whose first character takes the badge image.
		switch (bychatType) {
		case 0:
		case 2:
			if (infoMsg.isIfEnterRoom()) {
				nameFrom = " " + nameFrom;// 为了做空格
				textColor = context.getResources().getColor(
						R.color.talk_enter_room);
			} else {
				nameFrom = " " + nameFrom + "：";// 为了做空格
				textColor = context.getResources().getColor(R.color.white);
			}

			// For a message aimed at the local user that starts with "@" and the user's own
			// nickname, the mention is replaced by the localized "to you" text and the color
			// changes. Example: nickname Bob and content "@Bob hi" become the toyou string
			// followed by " hi".
			if (toUserId == AppKernelManager.localUser.getAiUserId()) {
				String tostrKey = "@" + AppKernelManager.localUser.getApszNickName();
				if (content.indexOf(tostrKey) == 0) {
					content = context.getString(R.string.toyou)
							+ content.substring(tostrKey.length(),
									content.length());
					textColor = context.getResources().getColor(
							R.color.sendtome);
				}
			}
			nameTo = "";
			leadSpace = "  ";
			msgSystem = "";
			msgTo = "";
			tailSpace = "";
			break;

		case 1:
			textColor = context.getResources().getColor(
					R.color.talk_zise_zhiboxiaoxi);
			nameFrom = "";
			nameTo = "";
			leadSpace = "";
			msgSystem = "";
			msgTo = "";
			tailSpace = "";
			break;

		case -2:
		case -1:
			textColor = context.getResources().getColor(
					R.color.talk_zise_xitongxiaoxi);
			nameFrom = "";
			nameTo = "";
			leadSpace = "";
			msgSystem = "";
			msgTo = "";
			tailSpace = "";
			break;


		case -4:// 系统消息
			msgSystem = context.getString(R.string.msg_system);
			nameFrom = " " + nameFrom;
			msgTo = context.getString(R.string.msg_to);
			textColor = context.getResources().getColor(
					R.color.talk_green_xitongxiaoxi);
			leadSpace = "";
			tailSpace = "  ";
			break;

		case -3:
			nameFrom = " " + nameFrom + " ";
			textColor = context.getResources().getColor(R.color.white);
			nameTo = "";
			msgSystem = "";
			leadSpace = "  ";
			tailSpace = "  ";
			msgTo = "";
			break;

		case -5:
			nameFrom = " " + nameFrom + "：";
			textColor = context.getResources().getColor(R.color.gold_color);
			tailSpace = "";
			nameTo = "";
			msgSystem = "";
			leadSpace = "  ";
			msgTo = "";
			break;

		default:
			textColor = context.getResources().getColor(R.color.white);
			leadSpace = "";
			msgTo = "";
			tailSpace = "";
			nameTo = "";
			nameFrom = "";
			msgSystem = "";
			break;
		}

		// 前导空格+各徽章占位
		String chatName = leadSpace + selfSpace + nobleSpace + monsterSpace + starSpace;

		// The trailing space is always appended, so the string is never empty and its last
		// character can take an image span.
		String spannableStr = msgSystem + chatName + nameFrom + msgTo + nameTo
				+ content + tailSpace + contentTrans + " ";
		String beforeNameFrom = msgSystem + chatName;
		String beforeNameTo = msgSystem + chatName + nameFrom + msgTo;
		String beforeContent = msgSystem + chatName + nameFrom + msgTo + nameTo;

		SpannableString ps = new SpannableString(spannableStr);
		try {
			if (beforeContent.length() < 0) {

				UtilLog.log("textspan",
						beforeContent.length() + "");
			} else {
				// Colors only the content. Sender and target colors come from
				// Clickable.updateDrawState.
				ps.setSpan(new ForegroundColorSpan(textColor), beforeContent.length(), beforeContent.length() + content.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// Only these chat types begin with the two-space leadSpace, so index 0 exists as a
			// space to carry the level badge.
			if (bychatType == -3
					|| bychatType == 0
					|| bychatType == 2
					|| bychatType == -5) {
				// The arguments move across: coinlevel fills buildLevelBadge's type slot and the
				// level icon type fills its myFlag slot. Both therefore become part of the cache
				// key and the file name.
				Bitmap bitmap = buildLevelBadge(context, officalRes, levelStr, 30, 15,
						ZhiboUIUtils.dip2px(context, 10), coinlevel, type);

				Drawable levelDrawable = new BitmapDrawable(bitmap);
				levelDrawable.setBounds(0, 0, ZhiboUIUtils.dip2px(context, 30),
						ZhiboUIUtils.dip2px(context, 15));
				VerticalImageSpan levelSpan = new VerticalImageSpan(levelDrawable);
				ps.setSpan(levelSpan, 0, 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (null != selfDrawable) {
					selfDrawable.setBounds(0, 0, ZhiboUIUtils.dip2px(context, 15),
							ZhiboUIUtils.dip2px(context, 15));
					VerticalImageSpan selfSpan = new VerticalImageSpan(selfDrawable);
					// The self badge takes the character right after the two lead spaces, which is
					// selfSpace.
					ps.setSpan(selfSpan, leadSpace.length(), leadSpace.length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				String prefix = leadSpace + selfSpace;

				// Counts the noble, monster and star badges that are present (0 to 3). Their
				// images always go in that order at prefix, prefix plus nobleSpace, and prefix
				// plus nobleSpace plus monsterSpace. Monster is drawn at 16 dp and the others at
				// 15 dp.
				int spaceLength = (nobleSpace + monsterSpace + starSpace).length();

				if (spaceLength == 3) {
					nobleDrawable.setBounds(0, 0,
							ZhiboUIUtils.dip2px(context, 15),
							ZhiboUIUtils.dip2px(context, 15));
					VerticalImageSpan nobleSpan = new VerticalImageSpan(
							nobleDrawable);
					ps.setSpan(nobleSpan, prefix.length(),
							prefix.length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					monsterDrawable.setBounds(0, 0,
							ZhiboUIUtils.dip2px(context, 16),
							ZhiboUIUtils.dip2px(context, 16));
					VerticalImageSpan monsterSpan = new VerticalImageSpan(
							monsterDrawable);

					ps.setSpan(monsterSpan, (prefix + nobleSpace).length(),
							(prefix + nobleSpace).length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					starDrawable.setBounds(0, 0,
							ZhiboUIUtils.dip2px(context, 15),
							ZhiboUIUtils.dip2px(context, 15));
					VerticalImageSpan starSpan = new VerticalImageSpan(starDrawable);

					ps.setSpan(starSpan, (prefix + nobleSpace + monsterSpace).length(),
							(prefix + nobleSpace + monsterSpace).length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (spaceLength == 2) {
					// With exactly two of the three present, exactly one drawable is null, so
					// exactly one of these three branches runs.
					if (nobleDrawable == null) {
						monsterDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 16),
								ZhiboUIUtils.dip2px(context, 16));
						VerticalImageSpan monsterSpan = new VerticalImageSpan(
								monsterDrawable);
						ps.setSpan(monsterSpan, (prefix + nobleSpace).length(),
								(prefix + nobleSpace).length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						starDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan starSpan = new VerticalImageSpan(
								starDrawable);

						ps.setSpan(starSpan, (prefix + nobleSpace + monsterSpace).length(),
								(prefix + nobleSpace + monsterSpace).length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (monsterDrawable == null) {
						nobleDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan nobleSpan = new VerticalImageSpan(
								nobleDrawable);
						ps.setSpan(nobleSpan, prefix.length(),
								prefix.length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						starDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan starSpan = new VerticalImageSpan(
								starDrawable);

						ps.setSpan(starSpan, (prefix + nobleSpace + monsterSpace).length(),
								(prefix + nobleSpace + monsterSpace).length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (starDrawable == null) {
						nobleDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan nobleSpan = new VerticalImageSpan(
								nobleDrawable);
						ps.setSpan(nobleSpan, prefix.length(),
								prefix.length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						monsterDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 16),
								ZhiboUIUtils.dip2px(context, 16));
						VerticalImageSpan monsterSpan = new VerticalImageSpan(
								monsterDrawable);

						ps.setSpan(monsterSpan, (prefix + nobleSpace).length(),
								(prefix + nobleSpace).length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (spaceLength == 1) {
					// 依此查找 有 贵族 达人 员工
					if (nobleDrawable != null) {
						nobleDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan nobleSpan = new VerticalImageSpan(
								nobleDrawable);

						ps.setSpan(nobleSpan, prefix.length(),
								prefix.length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (monsterDrawable != null) {
						monsterDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 16),
								ZhiboUIUtils.dip2px(context, 16));
						VerticalImageSpan monsterSpan = new VerticalImageSpan(
								monsterDrawable);

						ps.setSpan(monsterSpan, prefix.length(),
								prefix.length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (starDrawable != null) {
						starDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan starSpan = new VerticalImageSpan(
								starDrawable);

						ps.setSpan(starSpan, prefix.length(),
								prefix.length() + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				boolean isSelf;

				// True when the user id held by LogicCenter equals the local user's id.
				long myId = LogicCenter.getInstance().getUserId();
				if (myId == AppKernelManager.localUser.getAiUserId()) {
					isSelf = true;
				} else {
					isSelf = false;
				}
				boolean ifPrivate = GuizuUtil.getInstance(context).isPrivateUser(LogicCenter.getInstance().getUserId());

				boolean canShareContorBuyGoods = false;
				// The flag is set only when the local user's noble level equals 240.
				if (GuizuUtil.getInstance(context).getNobleLevel(
						AppKernelManager.localUser
								.getAiUserId()) == 240) {
					canShareContorBuyGoods = true;

				}

				// A coin-level badge appears only on enter-room messages that have live info, and
				// only when isSelf is true or the noble level is 240. Privileged or private
				// viewers see the real coin level; everyone else sees it collapsed to 1 or 0.
				// Example: a coin level of 5 shows as 1.
				if (infoMsg.isIfEnterRoom() && openLive != null
						&& (isSelf || canShareContorBuyGoods)) {
					if (canShareContorBuyGoods || ifPrivate) {
						coinlevel = openLive.getCoin_level();
					} else {
						coinlevel = openLive.getCoin_level() > 0 ? 1 : 0;
					}

					Drawable moneyDrawable = GuizuUtil.getInstance(context)
							.getCoinLevelDrawable(coinlevel);
					if (moneyDrawable != null) {
						moneyDrawable.setBounds(0, 0,
								ZhiboUIUtils.dip2px(context, 15),
								ZhiboUIUtils.dip2px(context, 15));
						VerticalImageSpan coinLevelSpan = new VerticalImageSpan(
								moneyDrawable);

						// This offset is the leading space that cases 0 and 2 put in front of
						// nameFrom, so the coin image covers that space rather than a letter of
						// the name.
						ps.setSpan(
								coinLevelSpan,
								(prefix + nobleSpace + monsterSpace + starSpace).length(),
								(prefix + nobleSpace + monsterSpace + starSpace).length()
										+ 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

			}

			// The sender span covers the whole decorated nameFrom, including its leading space and
			// any trailing "：". That decorated string is what the listener receives as the user
			// name.
			if (beforeNameFrom.length() >= 0 && beforeNameFrom.length() + nameFrom.length() > 0) {
				final String name = nameFrom;
				ps.setSpan(new Clickable(context, new OnClickListener() {
					@Override
					public void onClick(View widget) {
						TextSpanBuild.notifyUserNameClick(fromId, listener,
								name, infoMsg.getSource());
					}
				}, bychatType, infoMsg.isIfEnterRoom()), beforeNameFrom.length(),
						beforeNameFrom.length() + nameFrom.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Only type -4 keeps a non-empty nameTo, so only it gets a second clickable span for
			// the recipient.
			if (bychatType == -4) {
				if (beforeNameTo.length() >= 0
						&& beforeNameTo.length() + nameTo.length() > 0) {
					final String toName = nameTo;
					ps.setSpan(new Clickable(context, new OnClickListener() {
						@Override
						public void onClick(View widget) {
							TextSpanBuild.notifyUserNameClick(toUserId,
									listener, toName, infoMsg.getSource());
						}
					}, bychatType, infoMsg.isIfEnterRoom()), beforeNameTo.length(),
							beforeNameTo.length() + nameTo.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// The like icon replaces the final space appended to every message.
			if (bychatType == -3) {
				Drawable drawable = context.getResources().getDrawable(
						UtilLike.getLikeDrawableRes());
				if (drawable != null) {
					drawable.setBounds(0, 0, ZhiboUIUtils.dip2px(context, 20),
							ZhiboUIUtils.dip2px(context, 16));

					VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
					int endIndex = spannableStr.length() - 1 < 0 ? 0
							: spannableStr.length() - 1;
					ps.setSpan(imageSpan, endIndex, endIndex + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// The gift icon uses the same last-character slot. A secret gift always shows a fixed
			// drawable. Otherwise the soft-cached bitmap is used, or a new one is fetched, run
			// through compressImageGift and decoded back before caching, falling back to a default
			// drawable when no bitmap is available.
			if (bychatType == -4) {
				Drawable drawable = null;
				if (infoMsg.isSecret()) {
					drawable = context.getResources().getDrawable(
							R.drawable.shenmilw);
				} else {
					if (null != giftBitmapCache.get(giftID)
							&& null != giftBitmapCache.get(giftID).get()) {

						drawable = new BitmapDrawable(giftBitmapCache.get(
								giftID).get());
					} else {
						Bitmap bitmap = GifUtil.getGiftBitmap(giftID);
						if (null != bitmap) {

							byte[] result = ZhiboContext
									.compressImageGift(bitmap, 5)
									.toByteArray();
							bitmap = BitmapFactory.decodeByteArray(result,
									0, result.length);
						}

						if (null != bitmap) {
							drawable = new BitmapDrawable(bitmap);

							giftBitmapCache.put(giftID,
									new SoftReference<Bitmap>(bitmap));
						} else {
							drawable = context.getResources().getDrawable(R.drawable.zhibo_default);
						}
					}
				}
				if (drawable != null) {
					drawable.setBounds(0, 0, ZhiboUIUtils.dip2px(context, 20),
							ZhiboUIUtils.dip2px(context, 20));
					VerticalImageSpan imageGtSpan = new VerticalImageSpan(drawable);
					int endGiftIndex = spannableStr.length() - 1 < 0 ? 0
							: spannableStr.length() - 1;
					ps.setSpan(imageGtSpan, endGiftIndex,
							endGiftIndex + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
			// After a failure the string is still returned, with whatever spans were set before
			// the exception.
			UtilLog.log("textspan", e.toString());
			e.printStackTrace();
		}
		return ps;
	}

	public interface IUserNameClick {
		/**
		 * type receives the message's source value, the same value notifyUserNameClick checks
		 * against 1.
		 */
		public void onUserNameClick(long userId, String userName, int type);
	}

	/**
	 * ClickableSpan.onClick(View) also satisfies OnClickListener.onClick(View), so one method both
	 * handles span taps and delegates them to the wrapped listener.
	 */
	public static class Clickable extends ClickableSpan implements
			OnClickListener {
		private final OnClickListener mListener;
		private final Context context;
		private final byte chatType;
		private final boolean enterRoom;

		public Clickable(Context c, OnClickListener l, byte chatType,
				boolean enterRoom) {
			mListener = l;
			context = c;
			this.chatType = chatType;
			this.enterRoom = enterRoom;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			int textColor = context.getResources().getColor(
					R.color.talk_yellow_username);
			switch (chatType) {
			case -3:
				textColor = context.getResources().getColor(
						R.color.talk_yellow_username);
				break;

			case -2:
				textColor = context.getResources().getColor(
						R.color.talk_zise_xitongxiaoxi);
				break;
			case 1:
				textColor = context.getResources().getColor(
						R.color.talk_zise_zhiboxiaoxi);
				break;

			case 84:
				textColor = context.getResources().getColor(
						R.color.talk_wenda_username);
				break;
			default:
				if (enterRoom) {
					textColor = context.getResources().getColor(
							R.color.talk_enter_room);
				}
			}

			ds.setColor(textColor);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans. A
	 * transparent highlight stops a colored block from flashing over a name when it is pressed.
	 */
	public static void setTextWithLinks(Context context, TextView targetView,
			Spanned ps) {
		targetView.setText(ps);
		targetView.setMovementMethod(LinkMovementMethod.getInstance());
		targetView.setHighlightColor(context.getResources().getColor(
				android.R.color.transparent));
	}

}
