/*
 * Request-parameter object for the HTTP client that carries one tab's PageTabEntityConfig;
 * DataService creates one for each tab's loader.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

public class AnchorSrc extends IHttpClient.Params {
    PageTabEntityConfig config;

    public AnchorSrc() {
    }

    public AnchorSrc(PageTabEntityConfig config) {
        this.config = config;
    }

    public PageTabEntityConfig getConfig() {
        return config;
    }

    public void setConfig(PageTabEntityConfig config) {
        this.config = config;
    }
}
