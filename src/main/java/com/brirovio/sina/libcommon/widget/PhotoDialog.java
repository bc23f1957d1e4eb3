/*
 * Lets the user pick where a new avatar comes from, crops it and uploads it. The dialog itself
 * only forwards camera or album clicks to its listener. The host then calls startCrop, which
 * points the static cropUri at the crop's output file before UCrop starts. It later calls
 * uploadAvatar with the cropped bitmap, and the JSON answer updates the local user, the login
 * preferences and the view.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Choice of a new avatar's source (camera or album), its crop, and its upload.
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    public interface PhotoDialogListener {
        void onPhotoDialogClick(View v);
    }

    /** Where the last crop was written. */
    public static Uri cropUri;
    private final PhotoDialogListener listener;

    public PhotoDialog(Activity activity, int avatarState, PhotoDialogListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.photo_dialog);
        // state 2: the last avatar failed review
        findViewById(R.id.tv_dia_tip).setVisibility(avatarState == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_dia_camera).setOnClickListener(this);
        findViewById(R.id.ll_dia_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows route here, so the listener tells camera from album by v's id.
        listener.onPhotoDialogClick(v);
    }

    /** Crops src to a square in the app's cache; the result comes to the fragment. */
    public static void startCrop(Uri src, Fragment fragment) {
        // Every crop goes to the same cache file, so a new crop overwrites the last one, and
        // cropUri then names the file this crop writes.
        cropUri = Uri.fromFile(new File(fragment.getContext().getCacheDir(), "avatar_crop.jpg"));
        UCrop.of(src, cropUri).withAspectRatio(1, 1).start(fragment.getContext(), fragment);
    }

    /** Crops src to a square in the app's cache; the result comes to the activity. */
    public static void startCrop(Uri src, Activity activity) {
        cropUri = Uri.fromFile(new File(activity.getCacheDir(), "avatar_crop.jpg"));
        UCrop.of(src, cropUri).withAspectRatio(1, 1).start(activity);
    }

    /** Sends the cropped avatar; once stored, the view shows it and the login keeps its number. */
    public void uploadAvatar(final ImageView imageView, final Bitmap bitmap, String uid, String token) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The image is compressed to JPEG at quality 90 in memory; Base64 with NO_WRAP below keeps
        // the text on one line, so it posts as a single form value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_UPLOAD_AVATAR);
        client.addStringParam("user_id", uid);
        client.addStringParam("token", token);
        client.addStringParam("avatar", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        final Context context = getContext();
        client.setListener(new JsonListner() {
            @Override
            public void onData(JSONObject data) {
                // A body that isn't JSON reaches here as an empty object from JsonListner, so
                // optInt gives 0 and the toast falls back to avatar_upload_failed; the same
                // fallback text shows when a failing answer has no msg.
                if (data.optInt("code") != 1) {
                    ZhiboUIUtils.showToast(context, data.optString("msg", context.getString(R.string.avatar_upload_failed)));
                    return;
                }
                // Only a code of 1 gets here: the new photo number is stored both in memory and in
                // the login preferences under "photo", and only then is the bitmap shown.
                int photo = data.optInt("photo_num");
                AppKernelManager.localUser.setAusPhotoNumber(photo);
                context.getSharedPreferences(LogicCenter.LOGIN_PREFS, Context.MODE_PRIVATE).edit().putInt("photo", photo).apply();
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String error) {
                ZhiboUIUtils.showToast(context, context.getString(R.string.avatar_upload_failed));
            }
        });
        client.execute();
    }
}
