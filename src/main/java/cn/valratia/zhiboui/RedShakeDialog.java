/*
 * A centred, full-width dialog that plays a shake animation on an image. onCreate inflates the
 * layout, loads the animation and starts it; show starts it again and dismiss clears it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chaomoshow.live.R;

public class RedShakeDialog extends Dialog {
	private ImageView shakeImage;
	Animation shakeAnimation;

	public RedShakeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private void initView(){
		shakeImage=(ImageView) findViewById(R.id.iv_red_shake);
		shakeAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.red_shake_ani1);
		// Keeps the image at the animation's final transform after it ends, instead of snapping
		// back.
		shakeAnimation.setFillAfter(true);
		shakeImage.startAnimation(shakeAnimation);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = display.getWidth();
		window.setAttributes(p);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		shakeImage.clearAnimation();
		
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.zhibo_red_shake);
	        initView();
	    }
	 
	 @Override
	public void show() {
		 
		 // On the first show, super.show() runs onCreate, which assigns shakeImage and
		 // shakeAnimation, so this call must come first. The animation then restarts on every
		 // show.
		 super.show();
		 shakeImage.startAnimation(shakeAnimation);
	}

}
