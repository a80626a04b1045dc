/*
 * Shows a grid of avatar images loaded from the server and saves the one the user picks as their
 * profile avatar. initView fetches a JSON list on the networkIO executor, prefixes each entry with
 * the response's baseUrl into mList, and posts MSG_SUCCESS or MSG_FAIL to a main-looper Handler.
 * On success the Handler builds the adapter and click listener; a click records mPosition and
 * posts MSG_SAVE, which enables the save button. Saving sends an UpdateProfileReqChunk through
 * ComReq, and on result code 0 stores the URL in UserInfo and closes the screen.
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
import android.widget.RelativeLayout;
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

/**
 * 选择用户头像
 */
@Deprecated
public class NeSelectUserIconProtActivity extends BaseActivity {
    private GridView mGridView;
    private RelativeLayout imBack;
    private TextView tvSave;

    /**
     * Full avatar URLs (baseUrl plus each list entry). The network thread fills it, and both the
     * grid adapter and the save request read it.
     */
    private List<String> mList = new ArrayList<>();

    private NeSelectUserIconAdapter mAdapter;

    /**
     * Index into mList of the last clicked grid item. It starts at 0, but save stays disabled
     * until a click sets it.
     */
    private int mPosition;

    /**
     * Message codes for mHandler: MSG_SAVE enables saving, MSG_SUCCESS builds the grid, and
     * MSG_FAIL shows a toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;

    /**
     * Bound to the main looper, so results posted from the network thread touch views on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE: {
                    // Turns the save label white and enables it once a choice exists.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
                }
                case MSG_SUCCESS: {
                    // The adapter is created only after the background loop has filled mList, so
                    // the grid sees the complete list.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // A transparent selector hides the grid's default press highlight.
                    mGridView.setSelector(new ColorDrawable(0));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mAdapter.selectItem(position);
                            // mPosition is the value the save request later reads from mList.
                            mPosition = position;
                            Message message = Message.obtain();
                            message.what = MSG_SAVE;
                            message.arg1 = position;
                            mHandler.sendMessage(message);
                            LogHelper.log("postion+++++++++" + position);
                        }
                    });
                    break;
                }
                case MSG_FAIL: {
                    // obj carries the server's "msg" text only when code was non-zero. Empty
                    // messages have a null obj, which falls through to the generic network error
                    // toast.
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(),
                                "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon_port"));
        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        imBack.setOnClickListener(this);
        tvSave = (TextView)findViewById(ResourceUtils.getResourceId(this, "save"));
        // Starts disabled, so a save can't be sent before any avatar has been clicked.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);

        // Fetch the avatar list in the background; results are posted to mHandler
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking GET on the executor thread; an empty body is treated as a failure.
                final String result = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);

                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        // optInt returns 0 when "code" is missing, so a response without it takes
                        // the success branch.
                        final int code = object.optInt("code");
                        if (code == 0){
                            JSONObject obj = object.optJSONObject("data");
                            if (obj != null) {
                                // Each list entry is appended to this prefix, e.g. baseUrl "b/"
                                // and entry "1.png" give "b/1.png". A missing baseUrl yields "",
                                // leaving the entries unchanged.
                                String baseUrl = obj.optString("baseUrl");
                                JSONArray array = obj.optJSONArray("list");
                                if (array != null && array.length()>0) {
                                    int size = array.length();
                                    for (int i=0;i<size;i++){
                                        mList.add(baseUrl + array.optString(i));
                                    }
                                    // Reached only after at least one entry was added, so in
                                    // practice this posts MSG_SUCCESS.
                                    if (mList != null && mList.size()>0) {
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
                            // A non-zero code forwards the server's message text so the toast can
                            // show it.
                            Message msg = Message.obtain();
                            msg.what = MSG_FAIL;
                            msg.obj = object.optString("msg");
                            mHandler.sendMessage(msg);

                        }
                    } catch (JSONException e) {
                        // A parse error is only printed. No message is posted, so the grid stays
                        // empty and no toast appears.
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtils.getResourceId(this, "save")) {
            // Stays visible until the response callback dismisses it, whatever the outcome.
            final LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();

            // Built with an empty string and the chosen avatar URL from mList.
            UpdateProfileReqChunk welsalixLoginChunkBuilder = new UpdateProfileReqChunk("",mList.get(mPosition));
            ComReq cq = new ComReq();
            // Sends the request with the UPDATE_PROFILE_REQ tag and expects UPDATE_PROFILE_RESP.
            // The listener receives a success flag, a reader over the response body, and a
            // comment.
            cq.request(getApplicationContext(), 2, false, welsalixLoginChunkBuilder,
                    NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String comment) {
                    mLoadingDialog.dismiss();
                    if (result) {
                        int result_code;
                        String msg;
                        // The body is read in order: an unsigned byte result code, then a UTF-8
                        // message prefixed by its ULEB128 length. These reads must follow that
                        // layout.
                        result_code = reader.readU8();
                        msg = reader.readUTF8AsStringWithULEB128Length();
                        if (result_code == 0) {
                            Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(),
                                    "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                            // The local avatar URL is updated only after the server accepts the
                            // change.
                            UserInfo.setAvatarUrl(mList.get(mPosition));
                            finish();
                        } else {
                            // A non-zero code with an empty message shows nothing, and the screen
                            // stays open.
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(),
                                "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } else if (viewId == ResourceUtils.getResourceId(this, "rl_back")) {
            finish();
        }
    }
}
