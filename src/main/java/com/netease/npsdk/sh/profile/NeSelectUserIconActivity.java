/*
 * Lets the user pick a new avatar from a server-provided list and save it to their profile.
 * initView fetches the list on the network executor, builds full URLs into mList and posts
 * MSG_SUCCESS or MSG_FAIL to a main-looper Handler, which then fills the grid or shows a toast.
 * Tapping a grid item records mPosition and posts MSG_SAVE to enable the save button. Saving sends
 * an update-profile request with the chosen URL and, on success, stores it in UserInfo and closes
 * the screen.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.profile.adapter.NeSelectUserIconAdapter;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeSelectUserIconActivity extends BaseActivity {

    private GridView mGridView;
    private NeSelectUserIconAdapter mAdapter;
    private ImageView imBack;
    private TextView tvSave;

    /**
     * Full avatar URLs in server order, so a grid position indexes directly into this list. It is
     * filled once, on the network thread, before MSG_SUCCESS is posted.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Message codes handled by mHandler.
     */
    private final int MSG_SAVE = 0x01;
    private final int MSG_SUCCESS = 0x02;
    private final int MSG_FAIL = 0x03;

    /**
     * Defaults to 0 and becomes meaningful only after a tap, which is why save starts disabled.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon"));

        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // Enabled only by MSG_SAVE, after an item is tapped, so save cannot run before mPosition
        // is set.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);
        // The HTTP call runs off the main thread; results go back through mHandler because views
        // may only be changed on the main thread.
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty body posts MSG_FAIL with no text, which produces the generic
                // network-error toast.
                String result = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);

                        // A non-zero code posts MSG_FAIL carrying the server's "msg", which is
                        // shown as the toast.
                        if (object.optInt("code") == 0) {

                            JSONObject obj = object.optJSONObject("data");
                            if (obj != null) {
                                // A missing "baseUrl" gives an empty string, so list entries are
                                // then used unchanged.
                                String baseUrl = obj.optString("baseUrl");
                                JSONArray array = obj.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        // Each URL is the prefix plus the entry; for example,
                                        // baseUrl "B/" and entry "1.png" give "B/1.png".
                                        mList.add(baseUrl + array.optString(i));
                                    }
                                    if (mList != null && mList.size() > 0) {
                                        mHandler.sendEmptyMessage(MSG_SUCCESS);

                                    } else {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                }


                            } else {
                                mHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_FAIL;
                            msg.obj = object.optString("msg");
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        });

    }

    @Override
    public void onNoDoubleClick(View view) {
        int resId = view.getId();
        if (resId == ResourceUtils.getResourceId(this, "save")) {

            final LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();

            // Sends the URL at the stored grid position, together with an empty first argument.
            UpdateProfileReqChunk profileChunk = new UpdateProfileReqChunk("", mList.get(mPosition));

            ComReq comReq = new ComReq();

            comReq.request(this.getApplicationContext(), 2, false, profileChunk, NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {

                @Override
                public void response(boolean result, IPR r, String notes) {

                    // Dismissed first, so the dialog closes whatever the outcome.
                    mLoadingDialog.dismiss();

                    if (result) {
                        // The response is read in order: a one-byte result code, then a UTF-8
                        // message with a ULEB128 length prefix.
                        int result_code = r.readU8();
                        String msg = r.readUTF8AsStringWithULEB128Length();

                        if (result_code == 0) {

                            Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                            // Updating UserInfo lets screens that read getAvatarUrl, such as the
                            // profile screen on resume, show the new avatar.
                            UserInfo.setAvatarUrl(mList.get(mPosition));
                            finish();
                        } else {
                            // A failure with an empty message shows nothing and leaves the screen
                            // open for another try.
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (resId == ResourceUtils.getResourceId(this, "back")) {

            finish();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the network task
     * posts to it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SAVE:
                    // Marks save as available by turning its text white and enabling it.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
                case MSG_SUCCESS:

                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // A transparent selector leaves the highlight of the chosen cell to the
                    // adapter's selectItem.
                    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Highlights the cell, remembers the position for the save request,
                            // and queues MSG_SAVE to enable saving.
                            mAdapter.selectItem(position);
                            mPosition = position;
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE;
                            msg.arg1 = position;
                            mHandler.sendMessage(msg);
                            LogHelper.log("postion+++++++++" + position);
                        }
                    });
                    break;
                case MSG_FAIL:
                    // The text is null for messages sent with sendEmptyMessage; only the non-zero
                    // server-code path supplies it.
                    String rst = (String) msg.obj;

                    if (!TextUtils.isEmpty(rst)) {
                        Toast.makeText(getApplicationContext(), rst, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
