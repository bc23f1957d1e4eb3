/*
 * A bottom sheet of live-room controls for the broadcaster. showToolBar ties the dialog to the
 * room activity and the on-screen tool bar, hides that tool bar while the sheet is up and shows it
 * again on dismiss. Each click is passed to the PlayRoomActivity held through a weak reference
 * (flash, mirror, camera flip, filters, mic, camera on/off), and the item's icon and label are
 * then refreshed from the state that comes back. The VIP room switch asks for confirmation, flips
 * its label and sends the new state through LogicCenter's sender. showToolBar has to run before
 * any click, because it sets the references and view fields that the handlers read.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.PlayRoom.StreamLiveWrap;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectLogic;

import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.crs.CrsAnchorSetNobilityRoom;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

public class PlayToolBarDialog extends Dialog implements View.OnClickListener {
	/**
	 * Held weakly and set only in showToolBar. onClick dereferences roomActivity, so every click
	 * handler depends on showToolBar having run first.
	 */
	WeakReference<PlayRoomActivity> roomActivity;
	WeakReference<LinearLayout> toolBarLayout;
	/**
	 * Re-read from the publisher on each showToolBar and flipped locally on each camera on/off
	 * click. A missing publisher counts as off.
	 */
	private boolean cameraOn = true;

	private ImageView vipRoomIcon;
	private TextView vipRoomText;
	/**
	 * Only the starting state. After showToolBar, the current VIP state is read back from
	 * vipRoomText's label, not from this flag.
	 */
	private boolean vipRoomOn;

	private ImageView cameraIcon;
	private TextView cameraText;

	/**
	 * When true, the video bar is hidden, the mic item is shown, and the mute state comes from
	 * AudioConnectLogic instead of the activity.
	 */
	private boolean audioMode;

	/**
	 * initWindow inflates the layout here, so findViewById works as soon as the dialog is
	 * constructed.
	 */
	public PlayToolBarDialog(Context context, int theme) {
		super(context, theme);
		initWindow(context);
	}
	public PlayToolBarDialog(Context context, boolean audioMode, boolean isVipRoom) {
		this(context, R.style.TransDialog);
		this.audioMode=audioMode;
		this.vipRoomOn = isVipRoom;
	}

	/**
	 * Casts the context to Activity, so the dialog must be built with an Activity context or a
	 * ClassCastException is thrown. The width is set to the full display width so the sheet spans
	 * the bottom edge.
	 */
	private void initWindow(Context context) {
		setContentView(R.layout.play_toolbar_dialog);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Activity a = (Activity) context;
		Display display = a.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = display.getWidth();
		p.alpha = 1;
		window.setAttributes(p);
	}

	/**
	 * Serialises a request carrying the local user's id to JSON and sends it under message code
	 * 5481.
	 */
	private void sendLoadPwdRequest(){
		CrsLoadPwdRQ crsLoadPwdRQ = new CrsLoadPwdRQ(AppKernelManager.localUser.getAiUserId());
		LogicCenter.getInstance().getSender().sendRequestJson(5481, GsonTools.toJson(crsLoadPwdRQ,CrsLoadPwdRQ.class));
	}

	/**
	 * The label names the action the next tap performs: silence true shows the closed-mic icon
	 * with the "open mic" text.
	 */
	private void updateMicState(boolean silence){
		ImageView audioIcon = (ImageView) findViewById(R.id.iv_mic);
		audioIcon.setImageResource(silence ?
				R.mipmap.icon_mic_is_close : R.mipmap.icon_mic_is_open);
		TextView micText=(TextView) findViewById(R.id.tv_mic_text);
		micText.setText(silence ? R.string.open_mic : R.string.close_mic );
	}
	/**
	 * Same convention as the mic: with the camera on, the label offers "close camera".
	 */
	private void updateCameraState(){
		cameraIcon.setImageResource(
				cameraOn?R.mipmap.icon_camera_siwtch_c:R.mipmap.icon_camera_siwtch_o);
		cameraText.setText(cameraOn?R.string.close_camera:R.string.open_camera);
	}

	/**
	 * Works out the current state from the label text. If the label reads room_set_vip_room_on,
	 * the room was off and is now treated as on: the icon becomes open, the label becomes
	 * room_set_vip_room_off, and unless statusOnly is set the server gets value 1. Does nothing
	 * until showToolBar has bound the two views.
	 */
	public void updateVipRoom(boolean statusOnly) {
		if(vipRoomIcon!=null && vipRoomText!=null) {
			boolean isVipRoom = getContext().getString(R.string.room_set_vip_room_on).equals(vipRoomText.getText().toString());
			vipRoomIcon.setImageResource(isVipRoom? R.drawable.ic_vip_room_open : R.drawable.ic_vip_room_close);
			vipRoomText.setText(isVipRoom?R.string.room_set_vip_room_off : R.string.room_set_vip_room_on);
			if (!statusOnly) {
				CrsAnchorSetNobilityRoom setNobilityRoom = new CrsAnchorSetNobilityRoom(AppKernelManager.localUser.getAiUserId(),isVipRoom?1:0);
				LogicCenter.getInstance().getSender().sendCrsRequest(BaseProcess.MSG_VIP_ROOM, setNobilityRoom);
			}
		}
	}

	/**
	 * Stores the weak references, shows the sheet and hides the tool bar. It then wires listeners
	 * and syncs every item with the activity's current state. The camera on/off item is visible
	 * only when canVideo is true and audioMode is false.
	 */
	public void showToolBar(LinearLayout toolBar, PlayRoomActivity activity, boolean canVideo) {
		toolBarLayout=new WeakReference<LinearLayout>(toolBar);
		roomActivity=new WeakReference<PlayRoomActivity>(activity);
		show();
		// toolBar must be non-null here; the reference was just made from the parameter, so get()
		// cannot yet be cleared.
		toolBarLayout.get().setVisibility(View.INVISIBLE);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The tool bar may already have been collected by the time the sheet closes, so it
				// is checked before being shown again.
				if (null!=toolBarLayout.get())
					toolBarLayout.get().setVisibility(View.VISIBLE);
			}
		});
		vipRoomIcon = (ImageView) findViewById(R.id.iv_set_vip_room);
		vipRoomText = (TextView) findViewById(R.id.tv_set_vip_room);
		findViewById(R.id.item_ligth).setOnClickListener(this);
		findViewById(R.id.item_beauty).setOnClickListener(this);
		findViewById(R.id.item_mengyan).setOnClickListener(this);
		findViewById(R.id.item_tiezhi).setOnClickListener(this);
		findViewById(R.id.item_camera).setOnClickListener(this);
		findViewById(R.id.item_mirror).setOnClickListener(this);
		// INVISIBLE keeps the password item's space in the layout while hiding it.
		findViewById(R.id.item_password).setVisibility(View.INVISIBLE);
		findViewById(R.id.item_vip_room_switch).setVisibility(View.VISIBLE);
		findViewById(R.id.item_vip_room_switch).setOnClickListener(this);
		// The initial icon and label come from the constructor flag. Later toggles read the label
		// back in updateVipRoom.
		vipRoomIcon.setImageResource(
				vipRoomOn ? R.drawable.ic_vip_room_open : R.drawable.ic_vip_room_close);
		vipRoomText.setText(vipRoomOn ? R.string.room_set_vip_room_off : R.string.room_set_vip_room_on);

		findViewById(R.id.item_audio).setOnClickListener(this);
		View itemCamera = findViewById(R.id.item_camera_switch);
		// The layout may lack this item. cameraIcon and cameraText then stay null and
		// updateCameraState is not called here.
		if(itemCamera!=null) {
			itemCamera.setVisibility(canVideo&&!audioMode?View.VISIBLE:View.GONE);
			itemCamera.setOnClickListener(this);
			cameraIcon = (ImageView) findViewById(R.id.iv_camera);
			cameraText = (TextView) findViewById(R.id.tv_camera_text);
			StreamLiveWrap wrap=roomActivity.get().getPublisher();
			cameraOn = wrap!=null && wrap.isCameraOn();
			updateCameraState();
		}


		boolean silence;
		if (audioMode) {
			AudioConnectLogic connectLogic = roomActivity.get().getAudioConnectLogic();
			findViewById(R.id.item_audio).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_video_bar).setVisibility(View.GONE);
			silence = connectLogic.isSilence();
		}
		else
		{
			silence = roomActivity.get().isSilence();
		}
		updateMicState(silence);

		// item_mengyan and item_tiezhi are shown only when the activity's mIsNewFilter is set.
		findViewById(R.id.item_mengyan).setVisibility(roomActivity.get().mIsNewFilter?View.VISIBLE:View.GONE);
		findViewById(R.id.item_tiezhi).setVisibility( roomActivity.get().mIsNewFilter?View.VISIBLE:View.GONE);
	}

	/**
	 * Picks the title with the same label test as updateVipRoom: a "turn on" label selects the
	 * open tip. Confirming calls updateVipRoom(false), which flips the views and sends the
	 * request; cancelling changes nothing.
	 */
	public void showVipRoomConfirm() {
		boolean isVipRoom = getContext().getString(R.string.room_set_vip_room_on).equals(vipRoomText.getText().toString());
		String title = getContext().getString( isVipRoom ? R.string.guizu_room_tip_open : R.string.guizu_room_tip_close);
		String content = getContext().getString(R.string.guizu_room_tip_content);

		CustomDialogUtil.showDialog(getContext(),
				title, content,
				getContext().getString(R.string.confirm),
				getContext().getString(R.string.cancel),
				new CustomDialogUtil.CustomDlgOnClick() {
					@Override
					public void OnClick(boolean cancelled) {
						if (!cancelled) {
							updateVipRoom(false);
						}
					}
				},true);
	}

	@Override
	public void onClick(View v) {
		// Any exception in a branch, such as a cleared weak reference, ends the click in the catch
		// below without dismissing.
		try {
			// Fetched on every click but used only by the camera on/off branch.
			StreamLiveWrap wrap=roomActivity.get().getPublisher();
			switch (v.getId()) {
				case R.id.item_ligth:
					// When isFontCamera reports true, the flash is not toggled and a toast is
					// shown instead.
					if (!roomActivity.get().isFontCamera()) {
						boolean bLightOn = roomActivity.get().switchLight();
						ImageView lightIco = (ImageView) findViewById(R.id.iv_set_flash);
						int icoSrcid = bLightOn ? R.drawable.room_set_flash_on : R.drawable.room_set_flash_off;
						lightIco.setImageResource(icoSrcid);
						TextView lightInfo = (TextView) findViewById(R.id.tv_zhibo_flash);
						// The label offers the opposite action: with the light on it reads
						// room_set_flash_off.
						int strid = bLightOn ? R.string.room_set_flash_off : R.string.room_set_flash_on;
						lightInfo.setText(strid);
					} else {
						ZhiboUIUtils.showToast(MyApplication.application, R.string.room_set_flash_invalid);
					}
					return;
				case R.id.item_mengyan:
					roomActivity.get().showMengYan();
					return;
				case R.id.item_tiezhi:
					roomActivity.get().showTiezhi();
					return;
				case R.id.item_beauty:
					roomActivity.get().switchFilter();
					break;
				case R.id.item_mirror:
					boolean bMirroOn = roomActivity.get().swichMirror();
					ImageView mirroIco = (ImageView) findViewById(R.id.iv_icon_mirror);
					mirroIco.setImageResource(bMirroOn ? R.drawable.mirror_open : R.drawable.mirror_close);
					TextView mirroInfo = (TextView) findViewById(R.id.tv_zhibo_mirror);
					mirroInfo.setText(bMirroOn ? R.string.room_set_mirror_off : R.string.room_set_mirror_open);
					// The toast follows the new state: mirror off shows the off tip.
					ZhiboUIUtils.showToast(getContext(), !bMirroOn ? R.string.room_set_mirror_off_tip : R.string.room_set_mirror_open_tip);
					return;
				case R.id.item_camera:
					// After a camera flip, the flash icon and label are reset to off.
					roomActivity.get().switchCamera();
					TextView flashLabel = (TextView) findViewById(R.id.tv_zhibo_flash);
					ImageView flashIcon = (ImageView) findViewById(R.id.iv_set_flash);
					flashIcon.setImageResource(R.drawable.room_set_flash_off);
					flashLabel.setText(R.string.room_set_flash_on);
					return;

				case R.id.item_vip_room_switch:
					showVipRoomConfirm();
				return;

				case R.id.item_password:
					sendLoadPwdRequest();
					break;
				// The camera is switched first, so the flag and label change only when it did. With
				// no publisher (wrap null) setCameraOn throws and the exception is swallowed.
				case R.id.item_camera_switch:
					wrap.setCameraOn(!cameraOn);
					cameraOn=!cameraOn;
					updateCameraState();
					return;

				case R.id.item_audio:
					// swichtVolumn returns the new mute state, which goes straight into
					// updateMicState.
					boolean mute=roomActivity.get().swichtVolumn();
					updateMicState(mute);
					return;
				default:
					return;
			}
			// only the beauty and password items close the tool bar
			dismiss();
		} catch (Exception e) {
		}
	}
}
