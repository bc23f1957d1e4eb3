/*
 * Builds the home page from a tab list fetched each time the view is created. loadTabs requests
 * the list, and showTabs fills the strip with one clickable TextView per entry, tagged with its
 * index. selectTab then swaps the TabContent shown in the page frame. A jumpToPage that arrives
 * before the list is kept in pendingPid and used by showTabs. Only one TabContent is alive at a
 * time: it is closed before a replacement is made and when the view is destroyed, and asked for
 * its cached list again on resume when the anchor filter reports a change.
 */
package cn.valratia.main.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.main.homepage.tabcontent.TabContent;
import cn.valratia.main.homepage.tabcontent.data.AnchorFillter;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the tab strip listed by the API, one tab selected (the first, or the one a
 * jumpToPage named before the list arrived) and its list of anchors below.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private LinearLayout tabStrip;
    private FrameLayout page;
    private TabContent content;
    /**
     * Starts empty so jumpToPage can tell the list has not arrived yet; showTabs replaces it as a
     * whole.
     */
    private List<PageTabEntityConfig> tabs = new ArrayList<>();
    /**
     * Order id asked for before the tabs arrived; showTabs clears it whether or not a tab matched.
     */
    private String pendingPid;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_fragment, container, false);
        tabStrip = (LinearLayout) root.findViewById(R.id.ll_home_tabs);
        page = (FrameLayout) root.findViewById(R.id.fl_home_page);
        // Requested on every view creation, so a recreated view fetches the tab list anew.
        loadTabs();
        return root;
    }

    private void loadTabs() {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_HOME_TABS + "?pid=" + ZhiboContext.PID);
        client.setListener(new URLListner<List<PageTabEntityConfig>>() {
            @Override
            public List<PageTabEntityConfig> parse(String body) {
                try {
                    // Only the list array of the response goes to Gson; a body without it throws
                    // here, and the parse yields null.
                    String list = new JSONObject(body).getJSONArray("list").toString();
                    return new Gson().fromJson(list, new TypeToken<List<PageTabEntityConfig>>() {
                    }.getType());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(List<PageTabEntityConfig> data) {
                // A null list is ignored, and isAdded keeps tab views from being built for a
                // fragment that has already left its activity.
                if (data != null && isAdded()) {
                    showTabs(data);
                }
            }
        });
        client.execute();
    }

    private void showTabs(List<PageTabEntityConfig> data) {
        tabs = data;
        tabStrip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.main_fragment_tab, tabStrip, false);
            tab.setText(tabs.get(i).getName());
            // The index stored in the tag is what onClick passes to selectTab.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabStrip.addView(tab);
        }
        // With no pending id, or one matching no tab, the first tab is chosen; e.g. pendingPid "7"
        // with order ids 3 and 5 selects tab 0.
        if (pendingPid == null || !selectPid(pendingPid)) {
            selectTab(0);
        }
        pendingPid = null;
    }

    private void selectTab(int index) {
        // Guards both the click path and the first-tab default, which would otherwise fail on an
        // empty list.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == index);
        }
        // The old content is closed first, so its loader stops taking bus events before the new
        // one registers.
        if (content != null) {
            content.close();
        }
        content = new TabContent(getActivity(), page, tabs.get(index));
        page.removeAllViews();
        page.addView(content.view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a tab already on screen is refreshed, and it is given the cached list again rather
        // than a new fetch.
        if (content != null && AnchorFillter.getInstance().consumeDirty()) {
            content.showCached();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (content != null) {
            // Closing unregisters the tab's loader from EventBus; nulling it keeps onResume from
            // using a content whose view is gone.
            content.close();
            content = null;
        }
    }

    private boolean selectPid(String pid) {
        for (int i = 0; i < tabs.size(); i++) {
            // Order ids are numbers compared as text with pid; e.g. order id 12 matches pid "12"
            // but not "012".
            if (String.valueOf(tabs.get(i).getOrder_id()).equals(pid)) {
                selectTab(i);
                return true;
            }
        }
        return false;
    }

    /** Selects the tab whose order id is pid; before the list arrives, once it does. */
    public void jumpToPage(String pid) {
        // An empty list means nothing has arrived yet, or the API listed no tabs; either way the
        // id waits for showTabs.
        if (tabs.isEmpty()) {
            pendingPid = pid;
        } else {
            selectPid(pid);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }
}
