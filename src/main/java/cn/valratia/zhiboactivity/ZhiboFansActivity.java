package cn.valratia.zhiboactivity;

/**
 * The logged-in user's fans, listed as ZhiboGuanzhuActivity lists the follows; the adapter asks
 * before unfollowing one.
 */
public class ZhiboFansActivity extends ZhiboGuanzhuActivity {

    @Override
    protected boolean isFansPage() {
        // The title, the empty view and the list's request all follow this.
        return true;
    }
}
