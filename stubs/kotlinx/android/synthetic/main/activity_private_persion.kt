// Stand-in for the kotlin-android-extensions view accessors of layout activity_private_persion
// (the plugin cannot run with this Kotlin).
package kotlinx.android.synthetic.main.activity_private_persion

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chaomoshow.live.R

/**
 * These accessors look the view up on every read, while the plugin's accessors cache it.
 */
val Activity.p_persion_anchor: RelativeLayout get() = findViewById(R.id.p_persion_anchor)
val Activity.p_persion_tixian: RelativeLayout get() = findViewById(R.id.p_persion_tixian)
val Activity.person_c_me: RelativeLayout get() = findViewById(R.id.person_c_me)
val Activity.iv_zhibo_back: ImageView get() = findViewById(R.id.iv_zhibo_back)
