/*
 * Builds one of five screens chosen by the "setTpye" extra, which also picks the title from the
 * set_titles array. The settings and privacy screens are rows whose taps open this same activity
 * with another type, open a privacy page or toggle kid mode. The language screen restarts the app
 * in the chosen locale, and the region screen saves a country code. On the head screen the flow
 * runs from pick, through the camera or album result and then the crop result in onActivityResult,
 * to upload, with pickFor carrying the chosen head through those steps. Every server call is built
 * by request and answered by an Answer that toasts errors.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valratia.info.HeadBean;
import cn.valratia.info.LanguageInfo;
import cn.valratia.me.setting.PrivateDetailActivity;
import cn.valratia.me.setting.PrivateDeviceActivity;
import cn.valratia.me.setting.PrivatePersonActivity;
import cn.valratia.zhiboadapter.HeadAdapter;
import cn.valratia.zhiboadapter.LanguageAdapter;
import cn.valratia.zhiboadapter.RegionAdapter;

import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaomoshow.live.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * By the extra "setTpye": 0 the profile's head photos (HeadAdapter; a tap picks, crops and
 * uploads a photo, a long press deletes it), 1 the settings, 2 the language, 3 the region and 4
 * the privacy entries.
 */
public class ZhiboSetActivity extends FragmentActivityEx {

    /**
     * Screen type from 0 to 4. It also indexes R.array.set_titles, so a value outside that array
     * throws in onCreate.
     */
    protected int setTpye;
    private RecyclerView list;
    /**
     * Head tiles in grid order. After a load the add tile (isAdd) is last, and upload inserts new
     * heads just before it.
     */
    private final List<HeadBean> heads = new ArrayList<>();
    private HeadAdapter headAdapter;
    /**
     * Kept so onActivityResult can dismiss the dialog once a cropped photo decodes.
     */
    private PhotoDialog photoDialog;
    /** The head a picked photo goes to. */
    private HeadBean pickFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1, the settings screen.
        setTpye = getIntent().getIntExtra("setTpye", 1);
        setContentView(R.layout.zhibo_set_activity);
        ((TextView) findViewById(R.id.tv_zhibo_title)).setText(getResources().getStringArray(R.array.set_titles)[setTpye]);
        findViewById(R.id.iv_zhibo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.rv_set_list);
        // Every type lists in one column except 0, which showHeads switches to a grid.
        list.setLayoutManager(new LinearLayoutManager(this));
        if (setTpye == 0) {
            showHeads();
        } else if (setTpye == 2) {
            showLanguages();
        } else if (setTpye == 3) {
            showRegions();
        } else if (setTpye == 4) {
            // Privacy rows take no values, so every value cell stays empty.
            showRows(R.array.privacy_entries, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built here rather than in onCreate so the rows refresh each time a screen opened from
        // them closes.
        if (setTpye == 1) {
            showSettings();
        }
    }

    /** The settings rows with their values, which may have changed on the language or region page. */
    private void showSettings() {
        // Values line up with setting_entries by index: the language title, the country code,
        // nothing for privacy, then kid mode on or off.
        showRows(R.array.setting_entries, new String[]{
                new LanguageInfo(MultiLanguageUtil.getInstance().getLanguage(), true).getTitle(),
                MultiLanguageUtil.getInstance().getCountryCode(), "",
                getString(KidModleUtil.getInstance().isKidMode() ? R.string.set_on : R.string.set_off)});
    }

    private void showRows(int entries, String[] values) {
        ViewGroup rows = findViewById(R.id.ll_set_rows);
        // Cleared first because showSettings calls this again after each kid-mode toggle and on
        // every resume.
        rows.removeAllViews();
        String[] names = getResources().getStringArray(entries);
        for (int i = 0; i < names.length; i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_set_row, rows, false);
            ((TextView) row.findViewById(R.id.tv_set_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.tv_set_value)).setText(values != null && i < values.length ? values[i] : "");
            // Copied into a final local so each listener keeps its own row's index.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(index);
                }
            });
            rows.addView(row);
        }
    }

    private void onRowClick(int index) {
        if (setTpye == 1 && index == 3) { // kid mode, turned over in place
            KidModleUtil.getInstance().setKidMode(this, !KidModleUtil.getInstance().isKidMode());
            // Redrawn at once so the kid-mode value shows the new state.
            showSettings();
            return;
        }
        Intent intent;
        if (setTpye == 1) {
            // language, region and privacy are this screen's types 2, 3 and 4
            intent = new Intent(this, ZhiboSetActivity.class).putExtra("setTpye", index + 2);
        } else if (index == 0) {
            // Other types reach here only from privacy rows (type 4). Row 0 opens the person page
            // and row 1 the device page. Row n from 2 up opens the detail page with type n − 1;
            // for example, row 3 gives type 2.
            intent = new Intent(this, PrivatePersonActivity.class);
        } else if (index == 1) {
            intent = new Intent(this, PrivateDeviceActivity.class);
        } else {
            intent = new Intent(this, PrivateDetailActivity.class).putExtra("type", index - 1);
        }
        startActivity(intent);
    }

    private void showLanguages() {
        final List<LanguageInfo> languages = new ArrayList<>();
        for (Locale language : MultiLanguageUtil.LANGUAGES) {
            // Each locale is marked selected when it equals the current language, so one entry is
            // flagged.
            languages.add(new LanguageInfo(language, language.equals(MultiLanguageUtil.getInstance().getLanguage())));
        }
        LanguageAdapter adapter = new LanguageAdapter(languages);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiLanguageUtil.getInstance().setLanguage(ZhiboSetActivity.this, languages.get(position).getLocale());
                // the app starts again from its first screen, in the new language
                Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // Clearing the task closes every open screen, so none keeps strings of the old
                // language; finish ends this one as well.
                startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
        list.setAdapter(adapter);
    }

    /** The regions of res/raw/regions.json: the common ones under "#", then all by letter. */
    private void showRegions() {
        final List<Region> regions = new ArrayList<>();
        try (InputStream in = getResources().openRawResource(R.raw.regions)) {
            // The "\A" delimiter makes next() return the whole stream as one token, the full file
            // text.
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONArray all = data.getJSONArray("regions");
            JSONArray common = data.getJSONArray("common");
            // Common regions follow the order of the "common" array, matched on item 0 of each
            // region row. All go under "#", and only the first is flagged as a section start.
            for (int c = 0; c < common.length(); c++) {
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONArray(i).getString(0).equals(common.getString(c))) {
                        regions.add(region(all.getJSONArray(i), "#", c == 0));
                    }
                }
            }
            // From "#", a lettered row opens a section only when its first letter, taken from item
            // 1, differs from the row before; for example, A, A, B gives true, false, true.
            String letter = "#";
            for (int i = 0; i < all.length(); i++) {
                String first = all.getJSONArray(i).getString(1).substring(0, 1).toUpperCase(Locale.ROOT);
                regions.add(region(all.getJSONArray(i), first, !first.equals(letter)));
                letter = first;
            }
        } catch (Exception e) {
            // Any read or JSON error stops the loading, and the regions added before it are still
            // listed.
            e.printStackTrace();
        }
        RegionAdapter adapter = new RegionAdapter(regions);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saves the chosen region's code and closes; the settings screen shows it on
                // resume.
                MultiLanguageUtil.getInstance().setCountryCode(ZhiboSetActivity.this, regions.get(position).getCode());
                finish();
            }
        });
        list.setAdapter(adapter);
    }

    private static Region region(JSONArray r, String letter, boolean first) throws Exception {
        // Items 0 to 3 go to the Region as they stand. letter is its section heading, and first
        // marks a section's first row.
        return new Region(r.getString(0), r.getString(1), r.getString(2), r.getString(3), letter, first);
    }

    private void showHeads() {
        list.setLayoutManager(new GridLayoutManager(this, 3));
        headAdapter = new HeadAdapter(this);
        headAdapter.setHeads(heads);
        headAdapter.setOnHeadClickListener(new HeadAdapter.OnHeadClickListener() {
            @Override
            public void onItemClick(int position, HeadBean head) {
                pick(head);
            }

            @Override
            public boolean onItemLongClick(int position) {
                final HeadBean head = heads.get(position);
                // The add tile and a head still uploading (status 10, set by upload) can't be
                // deleted; returning false leaves the long press unconsumed.
                if (head.isAdd || head.status == 10) {
                    return false;
                }
                new AlertDialog.Builder(ZhiboSetActivity.this).setMessage(R.string.head_delete)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(head);
                            }
                        }).show();
                return true;
            }
        });
        list.setAdapter(headAdapter);
        IHttpClient client = request(ZhiboContext.URL_HEAD_LIST);
        client.setListener(new Answer() {
            @Override
            public void onData(JSONObject data) {
                // A failed code only adds a toast. The grid is rebuilt either way, and with no
                // "data" array it holds only the add tile.
                if (data.optInt("code") != 1) {
                    onError(data.optString("msg"));
                }
                heads.clear();
                JSONArray got = data.optJSONArray("data");
                for (int i = 0; got != null && i < got.length(); i++) {
                    heads.add(new HeadBean().set(got.optJSONObject(i)));
                }
                // The add tile goes last so that upload can insert new heads just before it.
                HeadBean add = new HeadBean();
                add.isAdd = true;
                heads.add(add);
                headAdapter.notifyDataSetChanged();
            }
        });
        client.execute();
    }

    /**
     * The shared base of every head call: the local user's id and token as parameters.
     */
    private IHttpClient request(String url) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(url);
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        return client;
    }

    /** The server's answer as JSON; a failed one is told in a toast. */
    private abstract class Answer extends JsonListner {
        @Override
        public void onError(String error) {
            ZhiboUIUtils.showToast(ZhiboSetActivity.this, error);
        }
    }

    private void pick(HeadBean head) {
        pickFor = head;
        // 2: the photo failed review, which the dialog tells
        photoDialog = new PhotoDialog(this, head.status == 1 ? 2 : 0, new PhotoDialog.PhotoDialogListener() {
            @Override
            public void onPhotoDialogClick(View view) {
                if (view.getId() == R.id.ll_dia_camera) {
                    // The camera writes to the avatar temp file through a content URI from the
                    // app's file provider; request 1 then crops that same file.
                    Uri uri = FileProvider.getUriForFile(ZhiboSetActivity.this, getPackageName() + ".fileprovider",
                            new File(FileUtils.getAvatarTempPath(ZhiboSetActivity.this)));
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 1);
                } else if (view.getId() == R.id.ll_dia_album) {
                    // Request 2 asks for any openable image.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("image/*"), 2);
                }
            }
        });
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop changes nothing, and pickFor keeps the last head.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            PhotoDialog.startCrop(Uri.fromFile(new File(FileUtils.getAvatarTempPath(this))), this);
        } else if (requestCode == 2 && data != null) {
            // The album's URI goes through GetKikatUtil before cropping.
            PhotoDialog.startCrop(GetKikatUtil.getImageUri(this, data.getData()), this);
        } else if (requestCode == UCrop.REQUEST_CROP && pickFor != null) {
            // The crop is read from PhotoDialog.cropUri. A photo that fails to decode is ignored,
            // and the dialog stays open.
            try (InputStream in = getContentResolver().openInputStream(PhotoDialog.cropUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    photoDialog.dismiss();
                    upload(pickFor, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Shows the photo as uploading, then in the server's state, or as failed. */
    private void upload(HeadBean head, Bitmap bitmap) {
        // Picking the add tile makes a fresh head placed before it, so the add tile stays last;
        // heads [A, add] become [A, new, add].
        if (head.isAdd) {
            head = new HeadBean();
            heads.add(heads.size() - 1, head);
        }
        // Status 10 marks an upload in progress and blocks deleting it, while loadBp shows the
        // local bitmap until the server answers.
        head.status = 10;
        head.loadBp = bitmap;
        headAdapter.notifyDataSetChanged();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Sent as JPEG at quality 90, Base64-encoded without line breaks so it fits in one form
        // parameter.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        IHttpClient client = request(ZhiboContext.URL_HEAD_UPLOAD);
        client.addLongParam("id", head.id);
        client.addStringParam("photo", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        // A final copy for the listener, since head may have been reassigned above.
        final HeadBean sent = head;
        client.setListener(new Answer() {
            @Override
            public void onData(JSONObject data) {
                if (data.optInt("code") == 1) {
                    // The head takes the fields the server returns for the uploaded photo.
                    sent.set(data.optJSONObject("data"));
                    headAdapter.notifyDataSetChanged();
                } else {
                    onError(data.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                // Status 11 marks the failed upload. A bad code reaches here too, because onData
                // routes it to onError.
                sent.status = 11;
                headAdapter.notifyDataSetChanged();
                super.onError(error);
            }
        });
        client.execute();
    }

    private void delete(final HeadBean head) {
        IHttpClient client = request(ZhiboContext.URL_HEAD_DELETE);
        client.addLongParam("id", head.id);
        client.setListener(new Answer() {
            @Override
            public void onData(JSONObject data) {
                if (data.optInt("code") == 1) {
                    // Removed only after the server confirms; a failed delete keeps the tile and
                    // shows a toast.
                    heads.remove(head);
                    headAdapter.notifyDataSetChanged();
                } else {
                    onError(data.optString("msg"));
                }
            }
        });
        client.execute();
    }
}
