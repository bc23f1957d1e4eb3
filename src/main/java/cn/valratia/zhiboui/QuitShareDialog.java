/*
 * A dialog shown when leaving a live room: it previews a bitmap and offers to share it to Weixin,
 * Weixin Moments, QQ or Weibo. The constructor writes the bitmap to a JPEG under the app storage's
 * picture directory. show() loads that file into the preview, sized from the screen width, and the
 * QQ, Twitter and Moments paths point at the same file. Each share click builds a share URL with
 * the user's id and qid, calls the matching share method and reports the share through UserReport.
 * Weixin gets compressed bytes taken straight from the bitmap rather than the file.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valratia.util.AdapterUtils;
import cn.valratia.zhiboutil.ShowBitmapUtil;

import com.chaomoshow.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilWeixin;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class QuitShareDialog extends Dialog implements View.OnClickListener {
    private SimpleDraweeView quitImage;
    /**
     * Only these four items are made visible and get this listener in initViews. The facebook and
     * twitter ids handled in onClick are not in this list.
     */
    private final int[] shareButtonIds = {
            R.id.ll_share_weixin,
            R.id.ll_share_weipyq,
            R.id.ll_share_qq,
            R.id.ll_share_weibo
    };

    private Context context;
    private Bitmap defaultIcon;
    private Bitmap shareBitmap;
    private ImageView closeButton;
    private long userId;
    private String shareMessage;
    private TencentCompat tencentCompat;
    private long aiUserId;
    /**
     * Static, so it is shared by every instance. It is set to the chosen network just before being
     * appended to the share URL.
     */
    private static String loginType = "";

    /**
     * Set by saveShareBitmap from the constructor. getShareImagePath, shareToQq and show all build
     * the JPEG path from it.
     */
    private File cacheDir;

    public QuitShareDialog(Context context,Bitmap imageBitamp) {
        super(context, R.style.MyDialog2);

        this.context = context;
        this.shareBitmap = imageBitamp;
        aiUserId = AppKernelManager.localUser.getAiUserId();
        // Must come after this.context is assigned, since saveShareBitmap reads it to find the
        // storage directory. Running it here means the file exists before show() loads the
        // preview.
        saveShareBitmap(shareBitmap);

        this.userId = AppKernelManager.localUser.getAiUserId();
        this.shareMessage = " ";
        AppKernelManager.localUser.getApszNickName();
        // The launcher icon, passed to the Weibo share next to the bitmap.
        defaultIcon = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.ic_launcher);
    }

    /**
     * The path is built by plain string concatenation with no separator. For a cacheDir of
     * ".../picture/data" the result is ".../picture/dataVIDEOQUITBITMAP.jpg", where
     * saveShareBitmap writes it. With no bitmap a remote icon URL is used instead.
     */
    private String getShareImagePath() {
        if (shareBitmap == null) {
            return "http://media.example/images/app.ico";
        }
        return cacheDir.getPath()+"VIDEOQUITBITMAP.jpg";
    }

    /**
     * Called from onCreate after setContentView, so the views looked up here exist.
     */
    private void initViews() {
        initWindow();

        quitImage = (SimpleDraweeView) findViewById(R.id.iv_quit_bit);

        for (int id : shareButtonIds) {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        }
        closeButton = (ImageView) findViewById(R.id.iv_btn_close);
        UtilManager.getInstance().getInfo(getContext()).getQid();
        closeButton.setOnClickListener(this);
    }

    /**
     * Registers a receiver for ACTION_WECHAT_SEND_MESSAGE at the highest priority. The first
     * broadcast carrying an "onResp" extra is handed to wxListener, and only then does the
     * receiver unregister itself.
     */
    public static void registerWxResultReceiver(final Context context, final ShareDialog.IonShareMsgToWX wxListener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_WECHAT_SEND_MESSAGE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getSerializableExtra("onResp") != null) {
                    if (wxListener != null) {
                        wxListener.onResp((InfoBaseResp) intent.getSerializableExtra("onResp"));
                        context.unregisterReceiver(this);
                    }
                }
            }
        };
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Touching outside does not close this dialog; the close icon calls dismiss. The window is
     * stretched to the display width.
     */
    private void initWindow() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = display.getWidth();
        window.setAttributes(p);
    }

    /**
     * Creates TencentCompat lazily from the QQ app id and returns without sharing when no id is
     * configured. The context is cast to Activity. It passes both the bitmap and the saved file
     * path; errors are only logged.
     */
    public void shareToQq(Context context) {
        if (tencentCompat == null) {
            String qqid = ZhiboContext.QQOPEN.getQQAPPID(context);
            if (qqid != null && !qqid.isEmpty()) {
                tencentCompat = new TencentCompat(context, qqid);
            } else {
                return;
            }
        }
        String imgUrl=cacheDir.getPath()+"VIDEOQUITBITMAP.jpg";
        tencentCompat.shareImage((Activity) context,shareBitmap,imgUrl,
                AppUtils.getAppName(getContext()), new IUiListenerCompat() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete(Object response) {

                    }

                    @Override
                    public void onError(UiErrorCompat error) {
                        UtilLog.d("qq",error.toString());

                    }
                });

    }

    public boolean shareToFacebook(Context context, String shareUrl) {
        return true;
    }

    /**
     * Looks up the package "com.sina.weibo". A NameNotFoundException, or a null context, means
     * false.
     */
    boolean isWeiboInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo",
                    PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Builds "<storage>/picture/data/". If that path is not a directory, whatever is there is
     * deleted and the directories are created. The save splits the path into parent and name plus
     * suffix: for cacheDir ".../picture/data", that is parent ".../picture" and name
     * "dataVIDEOQUITBITMAP.jpg", giving ".../picture/dataVIDEOQUITBITMAP.jpg". That matches
     * cacheDir.getPath() plus the suffix used elsewhere.
     */
    public void saveShareBitmap(Bitmap fBitmap){
        ShowBitmapUtil.init();
        String file = AdapterUtils.getStorageDir(context,null)+"/picture/data/";
        cacheDir = new File(file);
        if(!cacheDir.isDirectory()){
            cacheDir.delete();
            cacheDir.mkdirs();
        }
        // Tries creation again if the directory is still missing after the block above.
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        ShowBitmapUtil.saveBitmap(cacheDir.getParent(), cacheDir.getName() + "VIDEOQUITBITMAP.jpg",fBitmap);
    }

    /**
     * Shows a toast and returns when Weibo is not installed. Otherwise it initialises the API and
     * shares the URL with shareMessage, the launcher icon and the bitmap.
     */
    public void shareToWeibo(Context context, String shareUrl) {
        if (!isWeiboInstalled(context)) {
            String tip = context.getString(R.string.please_install_webo);
            ZhiboUIUtils.showToast(context,tip);
            return;
        }
        IWeiboShareAPICompat.getInstance().init(context);
        IWeiboShareAPICompat.getInstance().share(shareUrl,true,true,true,false,false,false,shareMessage, defaultIcon, shareBitmap);
    }

    /**
     * Builds a tweet composer intent with the app name as text, the share URL and the image URI
     * from getShareImagePath. It starts the intent for result with request code 900. A malformed
     * URL returns false and launches nothing.
     */
    public boolean shareToTwitter(Context context, String shareUrl) {
        TweetComposer.Builder builder = null;
        try {
            builder = new TweetComposer.Builder(context);
            String shareTitle = AppUtils.getAppName(getContext());
            builder.text(shareTitle);
            URL url = new URL(shareUrl);
            builder.url(url);
            builder.image(Uri.parse(getShareImagePath()));
            Intent intent = builder.createIntent();
            Activity activity = UtilWindow.getActivity(context);
            activity.startActivityForResult(intent, 900);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when Weixin is missing. Otherwise it compresses the bitmap in memory to JPEG
     * at quality 100 and shares the bytes with a one-space title.
     */
    public boolean shareToWeixin(Context context, String shareUrl) {
        if (!UtilWeixin.isWeixinInstalled(context)) {
            return false;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] imgBytes = output.toByteArray();
        String shareTitle = " ";
        UtilWeixin.shareImage(imgBytes,  shareTitle);
        return true;
    }

    /**
     * Returns false when Weixin is missing or the timeline is not supported. Otherwise it shares
     * the saved file by path.
     */
    public boolean shareToWeixinCircle(Context context, String shareUrl) {
        if (!UtilWeixin.isWeixinInstalled(context)) {
            return false;
        }
        if (!UtilWeixin.isTimelineSupported(context)) {
            return false;
        }
        String shareTitle = " ";
        String shareImgPath=getShareImagePath();
        UtilWeixin.shareImageToTimeline(context,shareImgPath,shareTitle);

        return true;
    }

    /**
     * The share URL is built on every click, including close, and always carries the qid. Weibo,
     * facebook and twitter also append loginType, for example "...&qid=<qid>&loginType=weibo".
     * Close, facebook and twitter dismiss the dialog; QQ and the Weixin and Weibo options leave it
     * open.
     */
    @Override
    public void onClick(View v) {
        String shareUrl = ShareDialog.getShareUrl(aiUserId, true,null);
        String smsQuestId= UtilManager.getInstance().getInfo(context).getQid();
        shareUrl+="&qid="+smsQuestId;
        switch (v.getId()) {
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.ll_share_qq:
                shareToQq(context);
                // The report is sent whether or not shareToQq actually shared.
                UserReport.reportShareQq(context, userId,aiUserId);
                break;
            case R.id.ll_share_weipyq:
                shareToWeixinCircle(getContext(), null);
                UserReport.reportShareWeixinCircle(getContext(), userId,aiUserId);
                break;
            case R.id.ll_share_weixin:
                shareToWeixin(getContext(), null);
                UserReport.reportShareWeixin(getContext(),userId,aiUserId);
                break;
            case R.id.ll_share_weibo:
                loginType = "weibo";
                shareUrl += "&loginType=" + loginType;
                shareToWeibo(context, shareUrl);
                UserReport.reportShareWeibo(context,userId,aiUserId);
                break;
            case R.id.ll_share_facebook:
                loginType = "facebook";
                shareUrl += "&loginType=" + loginType;
                shareToFacebook(context, shareUrl);
                UserReport.reportShareFacebook(context, userId,aiUserId);
                dismiss();
                break;
            case R.id.ll_share_twitter:
                loginType = "twitter";
                shareUrl += "&loginType=" + loginType;
                shareToTwitter(context, shareUrl);
                UserReport.reportShareTwitter(context, userId,aiUserId);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quit_share_dialog);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        int width = ZhiboUIUtils.getScreenWidth((Activity)context,true);
        width=width-ZhiboUIUtils.dip2px(getContext(),140);
        int height = width*14/9;
        String path="file://"+cacheDir.getPath()+"VIDEOQUITBITMAP.jpg";

        android.view.ViewGroup.LayoutParams ps=quitImage.getLayoutParams();
        ps.width=width;
        ps.height=height;
        quitImage.setLayoutParams(ps);
        Uri uri = Uri.parse(path);
        quitImage.setImageURI(uri);
    }

}
