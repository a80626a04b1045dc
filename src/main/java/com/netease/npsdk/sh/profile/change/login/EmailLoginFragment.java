/*
 * Builds an email-and-password login page whose email field suggests full addresses by appending
 * known domain suffixes to what the user typed. onCreateView loads the suffix list and any
 * passed-in account, then initView wires every view. Text watchers on both fields strip spaces and
 * recompute the login button state, and the email watcher decides which suffixes to offer before
 * calling showEmailDialog. showEmailDialog fills a dropdown list, and picking an entry writes it
 * back into the email field, which runs the watcher again. onNoDoubleClick branches on the clicked
 * view's id to log in, toggle password visibility, clear fields, or open reset and register web
 * pages.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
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
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailLoginFragment extends PageFragment {

	/**
	 * Domain suffixes from ToolUtils.getEmailCodes; each is the text placed after "@" in a
	 * suggestion.
	 */
	private String[] arrAreas;
	/**
	 * Suggestions currently shown in the dropdown, kept so the item click listener can map a list
	 * position back to its full address.
	 */
	private String[] arrAreasNew;
	private ListView mListView;
	/**
	 * Account passed in through the "account" argument; it stays null when there are no arguments,
	 * and the forget-password branch reads this value rather than the typed text.
	 */
	String mEmailAccount;
	private AreaCodeAdapter mAdapter;
	private ImageView imClean;
	private RelativeLayout rlEmail;
	private ImageView imCleanPass;
	private ImageView imShowPass;
	private RelativeLayout llEmail;
	private RelativeLayout rlPassWord;
	/**
	 * Counts password visibility toggles; an odd count means the password is shown, an even count
	 * means it is masked.
	 */
	private int mIndex = 0;
	private EditText edPassWord;
	private EditText edEmail;
	private Button btnLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The suffix list must be loaded before initView, because setting the initial email text
		// fires the email watcher, which loops over arrAreas.
		View contentView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_page_fragment"),  null);
		//邮箱列表
		arrAreas = ToolUtils.getEmailCodes(getActivity());
		if (getArguments() != null) {
            mEmailAccount = getArguments().getString("account", "");
        }
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		imClean = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
		imClean.setOnClickListener(this);
		imCleanPass = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
		imCleanPass.setOnClickListener(this);
		llEmail = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
		rlPassWord = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
		mListView = (ListView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
		rlEmail = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
		imShowPass = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
		imShowPass.setOnClickListener(this);
		edPassWord = (EditText) contentView.findViewById(ResourceUtils.getResourceId(getActivity(),"ed_pass_word"));
		edEmail = (EditText) contentView.findViewById(ResourceUtils.getResourceId(getActivity(),"ed_email"));
		btnLogin = (Button) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
		btnLogin.setOnClickListener(this);
		TextView tvForget = (TextView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
		tvForget.setOnClickListener(this);
		TextView tvRegister = (TextView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
		tvRegister.setOnClickListener(this);
		// This runs after nothing is attached yet, so the prefilled account does not trigger
		// suggestions; the button state below is computed once by hand instead.
		edEmail.setText(mEmailAccount);

		if(!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
			btnLogin.setEnabled(true);
		}else{
			btnLogin.setEnabled(false);
		}

		edEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText from inside onTextChanged fires this watcher again with the
				// cleaned text, so the checks below run on the space-free value. Typing a space
				// after "ab" gives start 2 and result "ab", so the cursor lands back at position
				// 2.
				if (s.toString().contains(" ")) {
					String result = s.toString().replace(" ", "");
					edEmail.setText(result);
					edEmail.setSelection(start);
				}

				if(!TextUtils.isEmpty(edEmail.getText())){
					edEmail.getPaint().setFakeBoldText(true);
					imClean.setVisibility(View.VISIBLE);
				}else{
					edEmail.getPaint().setFakeBoldText(false);
					imClean.setVisibility(View.INVISIBLE);
				}
				// Both watchers repeat this check because either field can become empty on its
				// own; the button is enabled only while both hold text.
				if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
				}else{
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
				}
				if(!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
					btnLogin.setEnabled(true);
				}else{
					btnLogin.setEnabled(false);
				}
				final String email = edEmail.getText().toString().trim();
				// Resets the pick flag on every edit, so a new keystroke can open the dropdown
				// again.
				isClick = false;
				if(!TextUtils.isEmpty(email)){

					// Text without "@" gets every suffix appended by showEmailDialog, so "bob"
					// shows "bob@" plus each suffix.
					if(email.contains("@")){
						boolean isHave = false;
						int index = email.indexOf("@");
						for (String content : arrAreas) {
							// The search includes the "@", so once a full suggestion such as
							// "bob@" plus a suffix has been chosen, that suffix is found and the
							// dropdown stays hidden.
							if(email.substring(index).contains(content)){
								isHave = true;
								break;
							}
						}
						if(email.length()-1 >= index && !isHave){
							int length = 0;
							List<String> list = new ArrayList<>();
							String content = email.substring(index+1);
							// Keeps only suffixes that begin with the text typed after "@": with
							// "bob@g", every suffix starting with "g" is kept. The list is hidden
							// for each miss, and showEmailDialog makes it visible again if any
							// suffix matched.
							for (String area : arrAreas) {
								if(!area.startsWith(content)){
									rlEmail.setVisibility(View.GONE);
									btnLogin.setVisibility(View.VISIBLE);
								}else{
									length++;
									list.add(area);
								}
							}
							// Copies the matches into an array, the form showEmailDialog takes.
							String[] new_area = new String[length];
							for (int i = 0; i < length; i++) {
								new_area[i] = list.get(i);
							}
							LogHelper.log("++++++++"+isClick);
							// If no suffix matches the typed part, no dropdown is shown and the
							// login button stays visible.
							if(length >0 && isClick == false){
								showEmailDialog(new_area);
							}else{
								rlEmail.setVisibility(View.GONE);
								btnLogin.setVisibility(View.VISIBLE);
							}
						}else{
							rlEmail.setVisibility(View.GONE);
							btnLogin.setVisibility(View.VISIBLE);
						}

						
					}else{
						showEmailDialog(arrAreas);
					}
				}else{
					rlEmail.setVisibility(View.GONE);
					btnLogin.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edPassWord.addTextChangedListener(new TextWatcher() {//密码
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Removes spaces from the password; the cursor moves to the end of the cleaned
				// text, unlike the email field, which keeps it at the edit position.
				if (s.toString().contains(" ")) {
					String result = s.toString().replace(" ", "");
					edPassWord.setText(result);
					edPassWord.setSelection(result.length());
				}
				// The clear and show-password icons appear only while the password has text.
				if (!TextUtils.isEmpty(edPassWord.getText())) {
					edPassWord.getPaint().setFakeBoldText(true);
					imCleanPass.setVisibility(View.VISIBLE);
					imShowPass.setVisibility(View.VISIBLE);
				} else {
					edPassWord.getPaint().setFakeBoldText(false);
					imCleanPass.setVisibility(View.INVISIBLE);
					imShowPass.setVisibility(View.INVISIBLE);
				}

				if(!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
				}else{
					btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
				}
				
				if(!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
					btnLogin.setEnabled(true);
				}else{
					btnLogin.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Focus styling: the focused field gets the highlighted input background and bold text,
		// and the other field's icons are hidden.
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
					if(!TextUtils.isEmpty(edEmail.getText())){
						edEmail.getPaint().setFakeBoldText(true);
						imClean.setVisibility(View.VISIBLE);
					}else{
						edEmail.getPaint().setFakeBoldText(false);
						imClean.setVisibility(View.INVISIBLE);
					}
				} else {
					edPassWord.getPaint().setFakeBoldText(true);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
				}
			}
		});


		edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edPassWord.getPaint().setFakeBoldText(true);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					edEmail.getPaint().setFakeBoldText(false);
					llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					imClean.setVisibility(View.INVISIBLE);
					if(!TextUtils.isEmpty(edPassWord.getText())){
						edPassWord.getPaint().setFakeBoldText(true);
						imCleanPass.setVisibility(View.VISIBLE);
						imShowPass.setVisibility(View.VISIBLE);
					}else{
						edPassWord.getPaint().setFakeBoldText(false);
						imCleanPass.setVisibility(View.INVISIBLE);
						imShowPass.setVisibility(View.INVISIBLE);
					}
				} else {
					// When the password loses focus, only the email field is reset to the plain
					// background.
					edEmail.getPaint().setFakeBoldText(false);
					llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
				}
			}
		});
	}
	@Override
	public void onNoDoubleClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceUtils.getResourceId(getActivity(), "im_back")) {
			dismissAllowingStateLoss();
		} else if (viewId == ResourceUtils.getResourceId(getActivity(), "show_password")) {
			// 密码显示，隐藏
			mIndex++;
			// First click brings mIndex to 1 and shows the password; the second brings it to 2 and
			// masks it again.
			if (mIndex % 2 == 0) {
				imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
				edPassWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_btn_sdk_login_password_show"));
				edPassWord.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			// Puts the cursor back at the end of the password after the transformation method is
			// swapped.
			if (!TextUtils.isEmpty(edPassWord.getText())) {
				edPassWord.setSelection(edPassWord.getText().length());
			}
			 
		} else if(viewId == ResourceUtils.getResourceId(getActivity(), "close")){
			// The login listener is told the UI closed only when the login flag from IUtils is not
			// set; close() runs either way.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener npLoginListener = NPUserCenter.instance()
						.getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		}else if (viewId == ResourceUtils.getResourceId(getActivity(), "email_login")) {// 登录按钮
			// Checks run in order: empty email, empty password, then email format, and each
			// failure shows its own toast and stops there.
			String email = edEmail.getText().toString();
			String pwd = edPassWord.getText().toString();
			if (ToolUtils.isEmtpty(email)) {
				Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
			} else if (ToolUtils.isEmtpty(pwd)) {
				Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
			} else {
				if (ToolUtils.isEmail(email)) {
					// The 3 picks the email login path in WelsalixLoginUtils.
					WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), email, pwd, 3);//邮箱登陆
				} else {
					Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (viewId == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
			// Sets shared NPConst flags before opening the reset-password web page, so code
			// reading them later sees an email-login context.
			NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            // Uses the account this fragment was opened with, not the email currently typed in the
            // field.
            if (!TextUtils.isEmpty(mEmailAccount)) {
                intent.putExtra("account", mEmailAccount);
            } else {
                // 无账号时传 -1
                intent.putExtra("account", "-1");
            }
            // Request code 0 is used for both the reset and register pages.
            startActivityForResult(intent, 0);
		} else if (viewId == ResourceUtils.getResourceId(getActivity(), "email_register")) {
			// Registers the current activity with WelsalixLoginUtils before the register page
			// opens; unlike the reset branch, IS_CLICK_EMAIL_LOGIN is not set here.
			WelsalixLoginUtils.getInstance().setCurrentContext(getActivity());
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            intent.putExtra("bind", 0);
            intent.putExtra("fromLoginPageEnter",true);
            startActivityForResult(intent, 0);
		}else if (ResourceUtils.getResourceId(getActivity(), "clean") == viewId) {// 清除账号
			// Clearing the text also fires the email watcher, which hides the dropdown and
			// disables the login button.
			edEmail.setText(""); 
			imClean.setVisibility(View.INVISIBLE);
		} else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == viewId) {
			edPassWord.setText("");
			imCleanPass.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Set true when a suggestion is picked and reset by every email edit and by each call to
	 * showEmailDialog.
	 */
	private boolean isClick = false;
	/**
	 * Turns each suffix into a full address and shows them in the dropdown below the email field.
	 */
	private void showEmailDialog(String[] areas) {
		rlEmail.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		String content = edEmail.getText().toString();

		// This local array hides the arrAreas field; only the built suggestions are stored, in
		// arrAreasNew.
		String[] arrAreas = new String[areas.length];
		for (int i = 0, n = arrAreas.length; i < n; i++) {
			// Text with no "@" gets "@" and the suffix appended; a lone "@" becomes "@" plus the
			// suffix. Otherwise the part before the first "@" is kept: "bob@g" gives "bob@" plus
			// each suffix, and "@g" gives "@" plus each suffix, because the first split part is
			// empty.
			if(!content.contains("@")){
				arrAreas[i] = content + "@" + areas[i];
			}else if(content.equals("@")){
				arrAreas[i] = "@" + areas[i];
			}else{
				String hostname = content.split("@")[0];
				arrAreas[i] = hostname + "@" + areas[i];
			}
			LogHelper.log("content++++++++"+edEmail.getText().toString());
			LogHelper.log("areas++++++++"+arrAreas[i]);
		}
		isClick = false;
		arrAreasNew = arrAreas;
		mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
		mListView.setAdapter(mAdapter);
		// Height shows at most five rows of 33dp: three suggestions give 99dp, eight give 165dp
		// and the list scrolls. An empty array would give zero height, but the watcher only calls
		// this with at least one suffix.
		RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220), (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length) * dip2pixel(33));
		rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_list.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
		mListView.setLayoutParams(rl_list);
		
		// The frame is 20dp wider than the list it holds and sits below the email input row.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240), (arrAreasNew.length < 5 ? arrAreasNew.length : 5) * dip2pixel(33));
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(),"email"));
		rl.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
		rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_area_code_dialog_frame"));
		rlEmail.setLayoutParams(rl);
		
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// setText below fires the email watcher, which finds the chosen suffix and keeps
				// the dropdown closed; the cursor then moves to the end of the chosen address.
				isClick = true;
				rlEmail.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				edEmail.setText(arrAreasNew[position]);
				edEmail.requestFocus();
				edEmail.setSelection(arrAreasNew[position].length());
			}
		});
	}
	
}
