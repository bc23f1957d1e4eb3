/*
 * Shows a personal-center screen with a back arrow and three entries, two of which start hidden
 * and appear only when an asynchronous status check reports "5". The check must run after
 * setContentView, because its callback sets the visibility of views from that layout. Taps on the
 * three entries reach onClick, which builds one Intent per entry. The two hidden entries open
 * ZhiboWebActivity with a query-string address in the "href" extra, and the third opens
 * ZhiboSetActivity.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.valratia.zhiboactivity.ZhiboSetActivity
import cn.valratia.zhiboactivity.ZhiboWebActivity

import com.chaomoshow.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.AppKernelManager
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.utils.AuthenticateUtil
import com.brirovio.sina.libcommon.utils.DomainCheck
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext

import kotlinx.android.synthetic.main.activity_private_persion.*

class PrivatePersonActivity : FragmentActivityEx(), View.OnClickListener {
    /**
     * 设置状态栏和导航栏颜色
     */
    private fun initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.title).init()
    }

    // Only a result equal to "5" shows the two entries. Any other result, an error or close leaves
    // them as onCreate set them.
    private fun checkAuthenticateStatus() {
        AuthenticateUtil.checkStatus(applicationContext, object : AuthenticateUtil.CheckStatusListener {
            override fun onResult(result: String) {
                if (result == "5") {
                    p_persion_anchor.visibility = View.VISIBLE
                    p_persion_tixian.visibility = View.VISIBLE
                }
            }

            override fun onError(strError: String) {}
            override fun close() {}
        })
    }

    /**
     * 个人中心
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_persion)
        initStatusBar()
        // Both entries are hidden before the check starts, so they stay invisible until a "5"
        // result arrives, or for good if the callback never reports it.
        p_persion_anchor.visibility = View.GONE
        p_persion_tixian.visibility = View.GONE
        checkAuthenticateStatus()
        p_persion_anchor.setOnClickListener(this)
        p_persion_tixian.setOnClickListener(this)
        person_c_me.setOnClickListener(this)
        // The back arrow has its own listener, so its taps never reach onClick's when.
        iv_zhibo_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@PrivatePersonActivity.finish()
            }
        })
    }

    override fun onClick(v: View) {
        // intent stays null only on the else branch, and that branch returns before startActivity,
        // so startActivity always receives a built Intent.
        var intent: Intent? = null
        val sb: StringBuilder
        val sb1: StringBuilder
        when (v.id) {
            R.id.p_persion_anchor -> {
                intent = Intent(this, ZhiboWebActivity::class.java)
                sb1 = StringBuilder()
                // The query parameters are the local user id, token, PID, country code, language
                // code and device MAC, appended in this fixed order.
                sb1.append("https://app.live.example/frontend/web/index.php?r=")
                sb1.append("examine/finish&user_id=")
                sb1.append(AppKernelManager.localUser.getAiUserId())
                sb1.append("&token=")
                sb1.append(AppKernelManager.localUser.getToken())
                sb1.append("&pid=")
                sb1.append(ZhiboContext.PID)
                sb1.append("&country_code=")
                sb1.append(MultiLanguageUtil.getInstance().getCountryCode())
                sb1.append("&language_code=")
                sb1.append(MultiLanguageUtil.getInstance().getLanguageCode())
                sb1.append("&reg_mac=")
                sb1.append(ZhiboContext.getMac())
                intent.putExtra("href", sb1.toString())
            }

            R.id.p_persion_tixian -> {
                intent = Intent(this, ZhiboWebActivity::class.java)
                sb = StringBuilder()
                // The host is a fixed prefix plus DomainCheck.domainSuffix, read at click time.
                // Unlike the anchor entry, this address carries no reg_mac parameter.
                sb.append("https://live")
                sb.append(DomainCheck.domainSuffix)
                sb.append("/wallet/index.html?user_id=")
                sb.append(AppKernelManager.localUser.getAiUserId())
                sb.append("&token=")
                sb.append(AppKernelManager.localUser.getToken())
                sb.append("&pid=")
                sb.append(ZhiboContext.PID)
                sb.append("&country_code=")
                sb.append(MultiLanguageUtil.getInstance().getCountryCode())
                sb.append("&language_code=")
                sb.append(MultiLanguageUtil.getInstance().getLanguageCode())
                intent.putExtra("href", sb.toString())
            }

            R.id.person_c_me -> {
                intent = Intent(this, ZhiboSetActivity::class.java)
                // Intent extras are matched by exact key, so anything reading this value must use
                // the same spelling, "setTpye".
                intent.putExtra("setTpye", 0)
            }

            else -> return
        }
        startActivity(intent)
    }
}
