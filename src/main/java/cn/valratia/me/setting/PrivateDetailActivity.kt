/*
 * Shows the usage rules for one device permission, chosen by the integer "type" extra of the
 * launching intent, along with a back button and a link to the privacy policy web page. onCreate
 * inflates the layout first, because every findViewById below depends on it. It then sets up the
 * system bars, wires the two click handlers and finally fills in the title and body text.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.valratia.R.id
import cn.valratia.util.ProtecalWrap
import com.chaomoshow.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.web.WebActivity

class PrivateDetailActivity : FragmentActivityEx() {

    /**
     * Styles the system bars with dark status-bar icons, a white navigation bar and the title
     * color behind the status bar. onCreate calls it right after the content view is set.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.title)
            .init()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_detail)
        initImmersionBar()
        // The back arrow only finishes this activity, and no result is set for the caller.
        findViewById<ImageView>(id.iv_zhibo_back).setOnClickListener {
            finish()
        }

        // Opens the privacy policy in the shared web screen, fetching the URL from ProtecalWrap on
        // every tap rather than caching it here.
        findViewById<TextView>(id.private_go).setOnClickListener {
            WebActivity.start(this, ProtecalWrap.getPrivacyUrl(this));
        }

        // Only types 1 to 5 are handled: phone, location, camera, storage and microphone. A
        // missing extra reads as 0, and that or any other number matches no branch, so the title
        // and body keep whatever the layout defines. Each handled branch sets both views; for
        // example, type 3 shows the camera rules.
        intent?.let { intent ->
            when (intent.getIntExtra("type", 0)) {
                //手机权限
                1 -> {
                    findViewById<TextView>(id.tv_zhibo_title).text = "电话权限使用规则"
                    // The body is three numbered paragraphs split by \n. The second and third
                    // paragraphs are the same in every branch, so an edit to them must be repeated
                    // in all five.
                    findViewById<TextView>(id.tv_content).text = "  1.本产品接入了极验SDK，用于一健登录功能，该SDK用于获取该手机信号状态与手机号码，以完成一健登录功能，并保障你的账号安全。\n2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。"
                }
                //位置权限
                2 -> {
                    findViewById<TextView>(id.tv_zhibo_title).text = "位置权限使用规则"
                    findViewById<TextView>(id.tv_content).text = "1.当你使用本产品直播功能时我们会要求你授权位置信息，用户显示你当前位置。\n2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务"
                }
                //相机
                3 -> {
                    findViewById<TextView>(id.tv_zhibo_title).text = "相机权限使用规则"
                    findViewById<TextView>(id.tv_content).text = "  1.当你使用本产品直播功能、上传头像、上传背景、实名认证时，我们需要你授权访问相机权限，以完成直播和上传照片内容。\n2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。"
                }
                //存储
                4 -> {
                    findViewById<TextView>(id.tv_zhibo_title).text = "外部存储权限使用规则"
                    findViewById<TextView>(id.tv_content).text = "  1.当你使用本产品更换个人头像，设置房间封面、实名认证时，我们需要你授权访问照片及文件存储权限，以完成上传图片功能。\n2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。"

                }
                //麦克风
                5 -> {
                    findViewById<TextView>(id.tv_zhibo_title).text = "麦克风权限使用规则"
                    findViewById<TextView>(id.tv_content).text = "  1.当你使用本产品直播功能、语音连麦时，我们需要你授权访问相机权限，以完成直播和连麦功能。\n2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务"
                }
            }
        }

    }
}
