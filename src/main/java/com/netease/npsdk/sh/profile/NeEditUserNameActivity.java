/*
 * Lets the user edit their display name and send it to the server. The field starts filled with
 * the cached name from UserInfo. A focus listener and a text watcher keep the save button and the
 * clear icon matched to whether the field is empty. Tapping save shows a loading dialog and sends
 * an update-profile request through ComReq. On result code 0 the cached name is replaced and the
 * activity finishes, so the calling screen can re-read UserInfo.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.ResourceUtils;

public class NeEditUserNameActivity extends BaseActivity {

    /**
     * Clear icon, visible only while the name field holds text.
     */
    private ImageView imClean;
    private EditText edUserName;
    /**
     * Save button; the listeners below enable it only while the field is non-empty.
     */
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_channge_user_name"));
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        RelativeLayout imBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        imClean = (ImageView) findViewById(ResourceUtils.getResourceId(this, "clean"));
        imClean.setOnClickListener(this);

        tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // Save starts disabled, and only the focus and text listeners below enable it, so the
        // prefilled name cannot be resubmitted until the field gains focus or is edited.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);

        edUserName = (EditText) findViewById(ResourceUtils.getResourceId(this, "edit_user_name"));
        // The name is filled in before the text watcher is attached, so this setText does not run
        // the watcher and save stays disabled. UserInfo.getUserName() must not be null here, since
        // its length is read next to place the cursor after the last character.
        edUserName.setText(UserInfo.getUserName());
        edUserName.setSelection(UserInfo.getUserName().length());
        edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Acts only when focus is gained; losing focus leaves the button and icon as they
                // were.
                if (b) {
                    if (!TextUtils.isEmpty(edUserName.getText())) {
                        // Opaque white marks save as active; "#7fffffff" in the else branch is the
                        // same white at about half alpha, for the disabled look.
                        tvSave.setTextColor(Color.parseColor("#ffffffff"));
                        tvSave.setEnabled(true);
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        tvSave.setTextColor(Color.parseColor("#7fffffff"));
                        tvSave.setEnabled(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including the clear action's setText(""), and applies the
                // same empty/non-empty rule as the focus listener. Typing one character enables
                // save, and deleting the last one disables it again.
                if (!TextUtils.isEmpty(edUserName.getText())) {
                    tvSave.setTextColor(Color.parseColor("#ffffffff"));
                    tvSave.setEnabled(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    tvSave.setTextColor(Color.parseColor("#7fffffff"));
                    tvSave.setEnabled(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Branches on the clicked view's resource id, which is looked up by name on each click.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "save")) {
            // 保存
            final LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            // The name sent is the field's text at the moment of the tap, which is non-empty
            // because save is only enabled then.
            UpdateProfileReqChunk updateProfileReq = new UpdateProfileReqChunk(edUserName.getText().toString(), "");
            ComReq comReq = new ComReq();
            comReq.request(
                    getApplicationContext(),
                    2, false, updateProfileReq,
                    NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP,
                    new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR reader, String note) {
                            mLoadingDialog.dismiss();
                            if (result) {
                                // The reply must be read in this order: one unsigned byte of
                                // result code, then a UTF-8 message prefixed by its ULEB128
                                // length.
                                int result_code = reader.readU8();
                                String msg = reader.readUTF8AsStringWithULEB128Length();
                                // Code 0 means success. The cached name is updated before
                                // finish(), so NePersonalInfoActivity's onActivityResult shows the
                                // new name. Any other code keeps this screen open and shows the
                                // server's message, but only if it is non-empty.
                                if (result_code == 0) {
                                    Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                                    UserInfo.setUserName(edUserName.getText().toString());
                                    finish();
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A false result means the request itself failed, so no reply is
                                // read and a generic network-error text is shown.
                                Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (id == ResourceUtils.getResourceId(this, "rl_back")) {
            // 返回
            finish();
        } else if (ResourceUtils.getResourceId(this, "clean") == id) {
            // Clearing the text also runs the watcher, which disables save and hides this icon as
            // well.
            edUserName.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }
    }
}
