/*
 * Shows three device identifiers (the OAID, the model name and the Android ID), each passed
 * through maskString so only its edges stay visible. Each value is looked up once in onCreate, and
 * a null result leaves that field with its layout text.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.valratia.R.id
import cn.valratia.activity.custom.MyApplication
import com.chaomoshow.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext

class PrivateDeviceActivity : FragmentActivityEx() {

    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.title)
            .init()

    }

    //隐藏部分
    private fun maskString(content: String?): CharSequence {
        // Null or empty input gives an empty string rather than a bare "***".
        if (content.isNullOrEmpty()) {
            return ""
        }
        val length = content.length
        val sb = StringBuilder()
        val head_len: Int
        val tail_len: Int
        // A value longer than six characters keeps 3 characters at each end, so "SM-G9730" (8
        // characters) becomes "SM-***730". A shorter value keeps length/2 characters at each end,
        // so "Pixel" (5) becomes "Pi***el", dropping the odd middle character, and a single
        // character becomes just "***".
        if (length > 6) {
            head_len = 3
            tail_len = head_len
            sb.append(content.subSequence(0, head_len))
            sb.append("***")
            sb.append(content.subSequence(length - tail_len, length))
        } else {
            head_len = length / 2
            tail_len = head_len
            sb.append(content.subSequence(0, head_len))
            sb.append("***")
            sb.append(content.subSequence(length - tail_len, length))
        }
        return sb.toString()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_device)
        initImmersionBar()
        MyApplication.getOaid()?.let {
            findViewById<TextView>(id.p_device_oaid).text = maskString(it)
        }
        Build.MODEL?.let {
            findViewById<TextView>(id.p_device_model).text = maskString(it)
        }
        ZhiboContext.getAndroidId(this)?.let {
            findViewById<TextView>(id.p_device_androidid).text = maskString(it)
        }
        // The back arrow only closes this screen.
        findViewById<ImageView>(id.iv_zhibo_back).setOnClickListener {
            finish()
        }

    }
}
