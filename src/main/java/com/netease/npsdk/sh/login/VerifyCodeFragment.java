/*
 * Dialog fragment for entering a six-character verification code sent to a phone number. Its
 * arguments come from newInstance. Typing goes into a hidden-cursor NeEditText, whose text is
 * mirrored into six tvCode views, while tvFlag backgrounds mark the next empty slot. Once the text
 * reaches six characters, WelsalixLoginUtils.onLogin is called with the number and the code. A
 * TimeCount countdown keeps "re_send" disabled while it runs; resending restarts the countdown,
 * clears the boxes and requests a new code. The timer is cancelled on dismiss and on view
 * destruction.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.NeEditText;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class VerifyCodeFragment extends BaseFragment {
	private TextView tvNoCode;
	private TextView[] tvFlag;
	private TextView[] tvCode;
	private NeEditText edVerifyCode;
	private String mMobileNumber;
	private String mCode;
	/**
	 * This is the number of code boxes. The arrays are sized by it, but initView assigns exactly
	 * six view ids, so changing it needs matching views and assignments.
	 */
	private static int MAX = 6;

	private TimeCount timer;

	/**
	 * The countdown length in seconds: 60 becomes 60000 ms of total time, ticking every 1000 ms.
	 */
	private int mTime = 60;

	/**
	 * Time of the last "re_send" click, used to reject clicks that come within 1000 ms of the
	 * previous one.
	 */
	private long lastClickTime = 0;

	private TextView btnReSend;

	private TextView tvTime;

	private boolean fromPswdPage = false;

	/**
	 * These argument keys, including the spelling "moblie", must match the reads in onCreateView.
	 */
	public static VerifyCodeFragment newInstance(int type, String areaCode, String moblieNumber, boolean fromPswdPage) {

		VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("oType", type);
		bundle.putString("code", areaCode);
		bundle.putString("moblie", moblieNumber);
		bundle.putBoolean("fromPswdPage", fromPswdPage);
		verifyCodeFragment.setArguments(bundle);
		return verifyCodeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_fragment"), container);
		getDialog().setCanceledOnTouchOutside(false);
		mMobileNumber = getArguments().getString("moblie");
		// mCode starts as the area code from the arguments, but the first text change overwrites
		// it with the typed text.
		mCode = getArguments().getString("code");
		fromPswdPage = getArguments().getBoolean("fromPswdPage");
		initView(rootView);
		init();
		return rootView;
	}

	private void init() {
		// 开始重发倒计时
		timer = new TimeCount(mTime * 1000, 1000);
		timer.start();
	}

	private void initView(View view) {
		ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
		imBack.setOnClickListener(this);
		ImageView imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);
		TextView tvMobile = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_mobile"));
		String account = mMobileNumber;
		// If the number contains "-", only the segment after the first dash is displayed. For
		// example, "86-13800000000" shows "13800000000".
		if (!TextUtils.isEmpty(mMobileNumber)){
			if(mMobileNumber.contains("-")){
				String[] split = mMobileNumber.split("-");
				account = split[1];
			}
		}
		tvMobile.setText(ResourceUtils.getString(getActivity(), "verify_code_fragment_send_to")+ account);


		tvTime = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "time"));
		tvTime.setOnClickListener(this);
		btnReSend = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "re_send"));
		btnReSend.setOnClickListener(this);

		tvNoCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "no_code"));
		tvNoCode.setOnClickListener(this);

		tvFlag = new TextView[MAX];
		tvCode = new TextView[MAX];

		tvFlag[0] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv0"));
		tvFlag[1] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv1"));
		tvFlag[2] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv2"));
		tvFlag[3] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv3"));
		tvFlag[4] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv4"));
		tvFlag[5] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv5"));
		for (int k = 0; k < MAX; k++) {
			tvFlag[k].setTag(1);
		}
		tvCode[0] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_0"));
		tvCode[1] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_1"));
		tvCode[2] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_2"));
		tvCode[3] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_3"));
		tvCode[4] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_4"));
		tvCode[5] = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_5"));

		edVerifyCode = (NeEditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));
		setEditTextListener();
		// The cursor is hidden because the input is shown through the six tvCode boxes rather than
		// the edit text itself.
		edVerifyCode.setCursorVisible(false);
	}

	//设置验证码输入框监听
	private void setEditTextListener() {
		edVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every change that leaves six or more characters calls onLogin again, so onLogin
				// is not limited to the moment the sixth character is typed.
				mCode = edVerifyCode.getText().toString();
                if(mCode.length()>=MAX){
                    WelsalixLoginUtils.getInstance().onLogin(getActivity(), mMobileNumber, mCode, 1);
                }
				//显示输入框
				for (int i = 0; i < MAX; i++) {
					// For each filled slot, the following flag is highlighted here, but the loop
					// below then resets all flags to the final state.
					if (i < mCode.length()) {
						tvCode[i].setVisibility(View.VISIBLE);
						tvCode[i].setText(String.valueOf(mCode.charAt(i)));
						if (i + 1 < MAX) {
							tvFlag[i + 1].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
						}
					} else {
						tvCode[i].setVisibility(View.INVISIBLE);
						tvCode[i].setText("");
					}
				}
				// index ends as the count of filled boxes minus one, and only flag index+1 gets
				// the "p" background. For example, three digits give index 2 and highlight flag 3;
				// no digits highlight flag 0; six digits give index 5, so no flag matches 6 and
				// all stay "n".
				int index = -1;
				for (int i = 0; i < MAX; i++) {
					String text = tvCode[i].getText().toString();
					if (!TextUtils.isEmpty(text)) {
						index++;
					}
				}
				for (int i = 0; i < MAX; i++) {
					if (i == index + 1) {
						tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
						continue;
					}
					tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_n"));
				}
			}
		});


	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling the timer stops further ticks, which would otherwise keep updating btnReSend
		// and tvTime after the dialog is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onNoDoubleClick(View view) {
		// Each action is chosen by comparing the clicked view's id with ids looked up by resource
		// name.
		int id = view.getId();
		long currentTimeMillis = System.currentTimeMillis();
		if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// loginUiClose is sent only while IUtils.getLoginFlag() is false.
			if(!IUtils.getLoginFlag()){
				NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "no_code") == id) {
			Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
			// Both static NPConst flags are set before the help page is opened in
			// NeWebViewActivity.
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = false;
			intent.putExtra("url", NPConst.USER_HELP);
			startActivityForResult(intent, 0);
		} else if (ResourceUtils.getResourceId(getActivity(), "re_send") == id) {
			// lastClickTime is updated on every "re_send" click, accepted or not, so steady fast
			// tapping stays blocked. For example, clicks at 0 and 800 ms are 800 ms apart, so the
			// second is rejected; a third at 1600 ms is also rejected, because it is compared with
			// 800 ms.
			final int MIN_CLICK_DELAY_TIME = 1000;
			if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
				// The countdown restarts and the boxes are cleared before the request is sent.
				// Clearing the edit text also fires afterTextChanged with empty text, which resets
				// every flag except flag 0.
				init();
				for (int j = 0; j < MAX; j++) {
					tvCode[j].setVisibility(View.INVISIBLE);
					tvCode[j].setText("");
					tvFlag[j].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_n"));
				}
				edVerifyCode.setText("");
				VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMobileNumber, new NPInfoListener() {
					@Override
					public void onCallBack(int resultCode, String message) {
						// Result 0 shows a "code sent" toast, 21 is ignored, 10 shows the server
						// message, and other codes produce nothing.
						if (resultCode == 0) {
							Toast.makeText(getActivity(),
									ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"),
									Toast.LENGTH_SHORT).show();
						} else if (resultCode == 21) {
							// 不做处理
						} else if (resultCode == 10) {
							ToastUtils.showToast(getActivity(), message);
						}
					}
				});
			}
			lastClickTime = currentTimeMillis;

		}
	}

	/**
	 * This inner timer drives the enabled state of the resend button and the remaining-time label
	 * through the fragment's views.
	 */
	class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The resend button is re-enabled only if the fragment is visible when the countdown
			// ends.
			if(isVisible()){
				btnReSend.setClickable(true);
				btnReSend.setTextColor(Color.parseColor("#333333"));
				tvTime.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Each tick keeps resend disabled and shows the remaining whole seconds, truncated by
			// integer division. For example, 45300 ms displays "45s".
			btnReSend.setClickable(false);
			btnReSend.setTextColor(Color.parseColor("#CCCCCC"));
			tvTime.setVisibility(View.VISIBLE);
			// The label size is 11 converted by sp2pixel and then applied in raw pixels.
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2pixel(11.0F));
			tvTime.setTextColor(Color.parseColor("#CCCCCC"));
			tvTime.setText(String.valueOf(millisUntilFinished / 1000) + "s");
		}
	}
}
