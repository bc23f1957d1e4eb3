/*
 * Lists the users the logged-in user follows or, when a subclass makes isFansPage return true,
 * that user's fans, in a pull-to-refresh list. onCreate sets the matching title, binds an adapter
 * over the users list and loads once. Each pull calls load again. load asks UserFollow for the
 * list, refills users in place and then switches the list between its empty view and the adapter.
 */
package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.zhiboentity.UserInfoFans;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.zhiboadapter.GuanzhuAdapter;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboutil.UserFollow;

/**
 * The users the logged-in user follows, from the API, refreshed on pull; ZhiboFansActivity lists
 * the user's fans the same way.
 */
public class ZhiboGuanzhuActivity extends FragmentActivityEx {

    /**
     * Filled in place by load, which clears it and adds the new rows before the adapter is told.
     */
    private final List<UserInfoFans> users = new ArrayList<>();
    private MyPullListView listView;
    private GuanzhuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_guanzhu_activity);
        ((TextView) findViewById(R.id.tv_zhibo_title)).setText(isFansPage() ? R.string.title_fans : R.string.title_guanzhu);
        findViewById(R.id.iv_zhibo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (MyPullListView) findViewById(R.id.lv_guanzhu);
        adapter = new GuanzhuAdapter(this, users, listView, isFansPage());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new MyPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        load();
    }

    /** True on the fans page. */
    protected boolean isFansPage() {
        return false;
    }

    /** Loads the list; a failed load keeps the rows shown. */
    private void load() {
        UserFollow.getList(this, AppKernelManager.localUser.getAiUserId(), isFansPage(), new ZhiboContext.ICallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void OnCallback(Object obj) {
                // Stopped first so the pull indicator ends on every answer, including a null one.
                listView.onRefreshComplete();
                if (obj == null) {
                    return;
                }
                users.clear();
                users.addAll((List<UserInfoFans>) obj);
                // An empty result swaps in the page's own empty view: the fans layout or the
                // follows layout.
                if (users.isEmpty()) {
                    listView.setEmptyAdapter(View.inflate(ZhiboGuanzhuActivity.this,
                            isFansPage() ? R.layout.empty_fans_view : R.layout.empty_guanzhu_view_video, null));
                    listView.showEmpty();
                } else if (listView.getAdapter() != adapter) {
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
