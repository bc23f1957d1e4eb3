/*
 * Process-wide singleton that removes anchors from list data. It keeps a block list filled by
 * addAnchorId and a whitelist downloaded by fetchWhiteList. filterList removes each non-ad entry
 * that is missing from an active whitelist or appears in the block list. Each new block sets a
 * dirty flag, and consumeDirty reads and clears it so a caller can tell that lists need filtering
 * again. The lists and the flag have no synchronization, and the whitelist is filled from the HTTP
 * callback.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorFillter {
    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    static AnchorFillter ins;
    /**
     * Blocked anchor ids; duplicates are kept, and nothing in this class removes an entry.
     */
    private final List<Long> anchorIds = new ArrayList<>();
    private final List<Long> whiteList = new ArrayList<>();

    private boolean dirty;

    private AnchorFillter() {
    }

    public static AnchorFillter getInstance() {
        if (ins == null) {
            ins = new AnchorFillter();
        }
        return ins;
    }

    /**
     * Whitelist filtering applies only when the remote switch is on and at least one id has
     * loaded; before a successful fetch the list is empty and nothing is dropped for that reason.
     */
    private boolean isWhiteListEnabled() {
        return UtilSwitch.getInstance().isWhiteListOpen() && whiteList.size() != 0;
    }

    /**
     * Only a forbidden id is recorded; a call with forbidby false has no effect.
     */
    public void addAnchorId(long id, boolean forbidby) {
        if (forbidby) {
            try {
                anchorIds.add(id);
                dirty = true;
            } catch (Exception e) {
                UtilLog.log("anchor", e.toString());
            }
        }
    }

    public void fetchWhiteList(){
        IHttpClient client = IHttpClient.create();
        // The current time is appended as a query string so each request URL differs and a cached
        // response is not reused.
        client.setUrl(ZhiboContext.URL_WHITE_LIST + "?" + System.currentTimeMillis());
        URLListner<String> listner = new URLListner<String>() {
            @Override
            public String parse(String response) {
                return response;
            }

            @Override
            public void onData(String data) {
                // Ids are added only for code 200, and each fetch appends, so repeated fetches
                // accumulate duplicates. A response without "list" throws inside the try, and
                // nothing is added.
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONArray array = object.optJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            long id = array.optLong(i);
                            whiteList.add(id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response error) {
                super.onError(error);
            }
        };
        client.setListener(listner);
        client.execute();
    }

    /**
     * Linear scan of the block list; each stored Long is unboxed for the comparison.
     */
    public boolean containsAnchorId(long anchorId) {
        boolean flag = false;
        for (Long id : anchorIds) {
            if (anchorId == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Read-and-clear: returns true at most once per run of additions.
     */
    public boolean consumeDirty() {
        boolean val = dirty;
        dirty = false;
        return val;
    }

    /**
     * Returns true if any entry was removed. Example: for [ad, A, B] with whitelist {A} active and
     * A blocked, the ad stays, A is removed as blocked and B as not whitelisted, so the result is
     * true. If remove throws, true is returned at once. Any other exception, such as a non-ad
     * entry that is not an AnchorInfo, stops the scan, and the result so far is returned.
     */
    public boolean filterList(List<AbsInfo> list) {
        if (list == null) {
            return false;
        }
        boolean ret = false;
        try {
            Iterator<AbsInfo> it = list.iterator();
            while (it.hasNext()) {
                AbsInfo info = it.next();
                if (info.isAD()) {
                    continue;
                }
                ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) info;
                // 过过滤前先判断下
                if (isWhiteListEnabled()) {
                    if (!whiteList.contains(anchor.id)) {
                        try {
                            it.remove();
                        } catch (Exception e) {
                            return true;
                        }
                        ret = true;
                        continue;
                    }
                }
                if (containsAnchorId(anchor.id)) {
                    try {
                        it.remove();
                    } catch (Exception e) {
                        return true;
                    }
                    ret = true;
                    continue;
                }
            }
        } catch (Exception e) {
            // 遇到异常数据时停止过滤，返回已有结果
        }
        return ret;
    }
}
