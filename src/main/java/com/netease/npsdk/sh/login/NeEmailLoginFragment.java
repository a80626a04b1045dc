/*
 * Runs an email-and-password login dialog. It reads "oType" and "noShowNumber" from the arguments,
 * loads the email suffix list, and wires up the views in initView. As the user types an address,
 * the email watcher removes spaces, updates the clear icon and the login button, and may call
 * showEmailDialog. That method lists full addresses made from the typed part and the matching
 * suffixes, and picking one writes it back into the field. A login click validates both fields and
 * passes email, password and login type 3 to WelsalixLoginUtils, while other clicks open web
 * pages, clear fields or close the dialog. The fields isClick, arrAreasNew and mIndex are shared
 * between the listeners.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of several views and tells them apart by resolved
 * resource id in onNoDoubleClick.
 */
public class NeEmailLoginFragment extends BaseFragment {

	private Button btnLogin;
	private EditText edEmail;
	private EditText edPassWord;
	private ImageView imShowPass;
	private ImageView imClean;
	private ImageView imCleanPass;
	private ImageView imClose;
	private ImageView imLogo;
	private ImageView imBack;
	private RelativeLayout rlPassWord;
	private RelativeLayout rlEmail;
	/**
	 * Email input row (id "email"); its background changes with focus, and the suggestion panel
	 * rlEmail is placed below it.
	 */
	private RelativeLayout llEmail;
	private ListView mListView;
	
	/**
	 * Taken from the "oType" argument; the value 2 swaps the email hint and the login button text.
	 */
	private int operationType;
	/**
	 * When true, the saved account is not filled into the email field.
	 */
	private boolean noShowNumber;
	
	/**
	 * Email suffixes used both to match the typed domain and to build suggestions; the watcher
	 * reads its length, so it must be loaded before any text change.
	 */
	private String[] arrAreas;
	/**
	 * Full addresses shown in the list; the item click reads it by position, so it must be the
	 * same array given to the adapter.
	 */
	private String[] arrAreasNew;
	private AreaCodeAdapter mAdapter;
	
	/**
	 * Count of show-password taps: an even count masks the password and an odd count shows it.
	 */
	private int mIndex = 0;
	
	/**
	 * Set true when a suggestion is picked, and reset to false by the email watcher and by
	 * showEmailDialog.
	 */
	private boolean isClick = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_fragment"), container);

		// Touches outside the dialog do not dismiss it, so it closes only through the back or
		// close icons.
		getDialog().setCanceledOnTouchOutside(false);
		
		// Any touch on the window decor hides the suggestion panel and restores the login button;
		// returning true consumes the event.
		getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rlEmail.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				return true;
			}
		});
		
		// Arguments must be present, otherwise getInt throws; missing keys read as 0 and false.
		operationType = getArguments().getInt("oType");
		noShowNumber = getArguments().getBoolean("noShowNumber");
		
		//获取邮箱后缀列表
		arrAreas = ToolUtils.getEmailCodes(getActivity());

		initView(view);

		return view;
	}
	
	private void initView(View view) {

		imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
		imClean.setOnClickListener(this);
		imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
		imCleanPass.setOnClickListener(this);
		llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
		rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
		mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
		rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
		
		imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
		imBack.setOnClickListener(this);
		imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
		imShowPass.setOnClickListener(this);
		edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
		edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
		if(operationType == 2) {
			edEmail.setHint(ResourceUtils.getString(getActivity(), "ed_email_hint"));
		}

		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
		
		// Picks the logo from LoginInfo.isWestern: values 1 to 6 pick a drawable, 7 hides the
		// logo, and any other value leaves the layout default.
		int logo = (int) LoginInfo.isWestern;
        switch (logo) {
        	case 1:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
        		break;
        	case 2:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
        		break;
        	case 3:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
        		break;
        	case 4:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
        		break;
        	case 5:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
        		break;
        	case 6:
        		imLogo.setVisibility(View.VISIBLE);
        		imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
        		break;
        	case 7:
        		imLogo.setVisibility(View.INVISIBLE);
        		break;
        }

		btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), ("email_login")));
		if(operationType == 2) {
			btnLogin.setText(ResourceUtils.getString(getActivity(), "email_login_text"));
		}
		btnLogin.setOnClickListener(this);

		TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
		tvForget.setOnClickListener(this);
		TextView tvRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
		tvRegister.setOnClickListener(this);

		// Same rule the watchers apply later: the button is enabled only when both fields are
		// non-empty.
		if (!TextUtils.isEmpty(edPassWord.getText())
				&& !TextUtils.isEmpty(edEmail.getText())) {

			btnLogin.setEnabled(true);
		} else {
			btnLogin.setEnabled(false);
		}

		edEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// setText re-enters this watcher with the cleaned text; the caret goes back to
				// where the edit began, e.g. a space typed after "ab" gives start 2 and text "ab".
				// The outer call then continues with the remaining steps.
				if(s.toString().contains(" ")){
					String result = s.toString().replace(" ", "");
					edEmail.setText(result);
					edEmail.setSelection(start);
				}
				if (!TextUtils.isEmpty(edEmail.getText())) {
					edEmail.getPaint().setFakeBoldText(true);
					imClean.setVisibility(View.VISIBLE);
				} else {
					edEmail.getPaint().setFakeBoldText(false);
					imClean.setVisibility(View.INVISIBLE);
				}

				if (!TextUtils.isEmpty(edPassWord.getText())
						&& !TextUtils.isEmpty(edEmail.getText())) {
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
				} else {
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
				}
				if (!TextUtils.isEmpty(edPassWord.getText())
						&& !TextUtils.isEmpty(edEmail.getText())) {

					btnLogin.setEnabled(true);
				} else {

					btnLogin.setEnabled(false);
				}
				// Suggestion logic on the trimmed text: without "@" every suffix is offered; with
				// "@" the part after it decides.
				String email = edEmail.getText().toString().trim();
				isClick = false;
				if(!TextUtils.isEmpty(email)){
					if(email.contains("@")){
						int index = email.indexOf("@");
						boolean isHave = false;
						for(int i = 0; i < arrAreas.length; i++){
							String content = arrAreas[i];
							String temp = email.substring(index);
							if(temp.contains(content)){
								isHave = true;
								break;
							}
						}
						if(email.length() -1 < index || isHave){
							rlEmail.setVisibility(View.GONE);
							btnLogin.setVisibility(View.VISIBLE);
						}else{
							// Keeps suffixes that start with the text after "@": "a@ex" keeps
							// those starting with "ex", and "a@" keeps all of them, since every
							// string starts with "".
							String content = email.substring(index+1);
							List<String> list = new ArrayList<String>();
							int length = 0;
							
							for(String area:arrAreas){
								if(area.startsWith(content)){
									length++;
									list.add(area);
								}else{
									// A non-matching suffix hides the panel, but showEmailDialog
									// below shows it again when at least one suffix matched.
									rlEmail.setVisibility(View.GONE);
									btnLogin.setVisibility(View.VISIBLE);
								}
							}
							// Copies the matches into an array sized by the match count for
							// showEmailDialog.
							String[] newArea = new String[length];
							for(int i = 0; i < length; i++){
								newArea[i] = list.get(i);
							}
							LogHelper.log("++++++++" + isClick);
							if(length > 0 && !isClick){
								showEmailDialog(newArea);
							}else{
								rlEmail.setVisibility(View.GONE);
								btnLogin.setVisibility(View.VISIBLE);
							}
						}
					}else{
						// No "@" yet, so the typed text is offered with every suffix appended.
						showEmailDialog(arrAreas);
					}
				}else{
					rlEmail.setVisibility(View.GONE);
					btnLogin.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
			
			//初始化账号
		if(!noShowNumber && 3 == UserInfo.getLoginType() && !TextUtils.isEmpty(UserInfo.getAccount())){
			edEmail.setText(UserInfo.getAccount());
			edEmail.requestFocus();
			edEmail.setSelection(UserInfo.getAccount().length());
			rlEmail.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
			
		// Password watcher: it keeps the same enable rule as the email watcher and also toggles
		// the clear and show icons.
		edPassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// setText re-enters the watcher; here the caret goes to the end of the cleaned
				// text.
				if(s.toString().contains(" ")){
					String result = s.toString().replace(" ", "");
					edPassWord.setText(result);
					edPassWord.setSelection(result.length());
				}
				if (!TextUtils.isEmpty(edPassWord.getText())) {
					edPassWord.getPaint().setFakeBoldText(true);
					imCleanPass.setVisibility(View.VISIBLE);
					imShowPass.setVisibility(View.VISIBLE);
				} else {
					edPassWord.getPaint().setFakeBoldText(false);
					imCleanPass.setVisibility(View.INVISIBLE);
					imShowPass.setVisibility(View.INVISIBLE);
				}

				if (!TextUtils.isEmpty(edPassWord.getText())
						&& !TextUtils.isEmpty(edEmail.getText())) {
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
				} else {
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
				}

				if (!TextUtils.isEmpty(edPassWord.getText())
						&& !TextUtils.isEmpty(edEmail.getText())) {

					btnLogin.setEnabled(true);
				} else {

					btnLogin.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Highlights whichever row has focus: when the email field gains focus, the password row
		// is dimmed and its icons hidden; when it loses focus, the password row is highlighted.
		edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					edEmail.getPaint().setFakeBoldText(true);
					llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					edPassWord.getPaint().setFakeBoldText(false);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					imCleanPass.setVisibility(View.INVISIBLE);
					imShowPass.setVisibility(View.INVISIBLE);
					if (!TextUtils.isEmpty(edEmail.getText())) {
						edEmail.getPaint().setFakeBoldText(true);
						imClean.setVisibility(View.VISIBLE);
					} else {
						edEmail.getPaint().setFakeBoldText(false);
						imClean.setVisibility(View.INVISIBLE);
					}

				} else {

					edPassWord.getPaint().setFakeBoldText(true);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
				}
			}
		});

		// Mirror of the email focus listener: on gaining focus it dims the email row and hides the
		// email clear icon.
		edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					edPassWord.getPaint().setFakeBoldText(true);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					edEmail.getPaint().setFakeBoldText(false);
					llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					imClean.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(edPassWord.getText())) {
						edPassWord.getPaint().setFakeBoldText(true);
						imCleanPass.setVisibility(View.VISIBLE);
						imShowPass.setVisibility(View.VISIBLE);
					} else {
						edPassWord.getPaint().setFakeBoldText(false);
						imCleanPass.setVisibility(View.INVISIBLE);
						imShowPass.setVisibility(View.INVISIBLE);
					}

				} else {

					edEmail.getPaint().setFakeBoldText(false);
					llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
				}
			}
		});
	}

	@Override
	public void onNoDoubleClick(View v) {

		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
			// Alternates between masked and plain text using the parity of the tap count.
			mIndex++;
			if(mIndex % 2 == 0){
				imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                this.edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
            	imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                this.edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
			// Changing the transformation moves the caret, so it is put back at the end of any
			// text.
			if(!TextUtils.isEmpty(this.edPassWord.getText())){
                this.edPassWord.setSelection(this.edPassWord.getText().length());
            }
		} else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
			// Values are not trimmed here. The checks run in order (email present, password
			// present, email format), and only when all pass is onLogin called with type 3.
			String email = edEmail.getText().toString();
			String pwd = edPassWord.getText().toString();
			if (ToolUtils.isEmtpty(email)) {
				Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
				return;
			}

			if (ToolUtils.isEmtpty(pwd)) {
				Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
			} else {
				if(ToolUtils.isEmail(email)){
				    WelsalixLoginUtils.getInstance().onLogin(getActivity(), email, pwd, 3);
				    
				}else{
					Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
			// Sets the NPConst flags before opening the reset-password page, with "-1" passed as
			// the account.
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = true;
			NPConst.IS_CLICK_EMAIL_LOGIN = true;
			Intent intent = new Intent(getActivity(), NeWebViewActivity.class);//显示找回密码页面
			intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
			intent.putExtra("type","email");
			intent.putExtra("account","-1");
			startActivityForResult(intent, 0);

		} else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
			// Opens the registration page with bind 0, after setting the same user-center and
			// email flags except IS_CLICK_EMAIL_LOGIN.
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = true;
			Intent intent = new Intent(getActivity(), NeWebViewActivity.class);//显示注册页面
			intent.putExtra("url", NPConst.REGISTER_URL);
			intent.putExtra("bind", 0);
			intent.putExtra("type","email");
			startActivityForResult(intent, 0);

		} else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
			// Clearing the text fires the email watcher, which also hides the panel and disables
			// the login button.
			edEmail.setText("");
			imClean.setVisibility(View.INVISIBLE);

		} else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
			edPassWord.setText("");
			imCleanPass.setVisibility(View.INVISIBLE);

		} else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// The login listener is told about the UI closing only when IUtils.getLoginFlag() is
			// false; close() runs either way.
			if(!IUtils.getLoginFlag()){
				NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		}
	}

	/**
	 * Only delegates to the superclass; nothing is done with the web page results here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 弹出邮箱Dialog
	 */
	private void showEmailDialog(String[] areas){
		rlEmail.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		String result = edEmail.getText().toString();
		// This local array shadows the suffix field, so the field arrAreas stays a list of bare
		// suffixes.
		String[] arrAreas = new String[areas.length];
		for(int i = 0; i < arrAreas.length; i++){
			if(!result.contains("@")){
				arrAreas[i] = result + "@" + areas[i];
			}else if(result.equals("@")){
				arrAreas[i] = "@" + areas[i];
			}else{
				arrAreas[i] = result.split("@")[0] +"@"+ areas[i];
			}
			LogHelper.log("content++++++++" + edEmail.getText().toString());
			LogHelper.log("areas++++++++" + arrAreas[i]);
		}
		isClick = false;
		// Saved so the item click can read the address at the clicked position.
		arrAreasNew = arrAreas;
		mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
		mListView.setAdapter(mAdapter);
		
		
		// List height is min(count, 5) rows of dip2pixel(33); e.g. 8 suggestions give 5 rows and
		// the rest scroll. The list is 220 wide inside a 240-wide panel.
		RelativeLayout.LayoutParams rlList = new RelativeLayout.LayoutParams(dip2pixel(220), (arrAreasNew.length<5?arrAreasNew.length:5)*dip2pixel(33));
		rlList.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlList.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
		mListView.setLayoutParams(rlList);
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240), (arrAreasNew.length<5?arrAreasNew.length:5)*dip2pixel(33));
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchors the panel directly below the email input row.
		rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
		rl.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
		rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
		rlEmail.setLayoutParams(rl);
		
		// The listener is replaced on every call and always reads the latest arrAreasNew.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText below fires the email watcher, which resets isClick; because the full
				// suffix is now present, the watcher finds a match and keeps the panel hidden.
				isClick = true;
				rlEmail.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				edEmail.setText(arrAreasNew[position]);
				edEmail.requestFocus();
				// Caret goes to the end of the picked address so typing continues after it.
				edEmail.setSelection(arrAreasNew[position].length());
			}
		});
		
	}

}
