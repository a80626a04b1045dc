/*
 * Final step of account deletion. The page shows a description with its middle part in red and
 * lists the games taken from the host activity. The user must type a confirmation text that
 * exactly matches a localized string. On a match it sends a delete request. A response code of 0
 * moves the host to the exit page. Other codes show the server's message, and a transport failure
 * shows a network-error toast.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class DeleteAccountFragment extends BaseFragment {
    Button confirm;
    TextView describe;
    EditText edDelete;
    GdprManagerActivity mActivity;
    LinearLayout deleteLl;
    LinearLayout gameList;
    /**
     * Static, so it is shared by all instances; it is null until some instance has run
     * onCreateView, and each onCreateView reloads it from resources.
     */
    private static String confirmDeleteText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        describe = view.findViewById(ResourceUtils.getResourceId(getActivity(), "describe"));
        edDelete = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_delete"));
        deleteLl = view.findViewById(ResourceUtils.getResourceId(getActivity(), "delete_ll"));
        gameList = view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_list"));

        // Loaded here and read in onNoDoubleClick, so the comparison depends on the view having
        // been created first.
        confirmDeleteText=ResourceUtils.getString(getActivity(),"ne_sh_confirm_delete_content");
        confirm.setOnClickListener(this);

        // Swaps the input container's background between the focused and unfocused drawables as
        // focus enters and leaves the text field.
        edDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input_pre"));
                }else{
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input"));
                }
            }
        });
        String content1 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm1");
        String content2 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm2");
        String content3 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm3");
        SpannableString ss = new SpannableString(content1 + content2 + content3);
        // The span covers only content2: for example, with content1 of length 5 and content2 of
        // length 3, the red runs from index 5 to 8, leaving content1 and content3 in the default
        // color.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content1.length(), (content1 + content2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describe.setText(ss);
        // Runs after the views are bound, because it fills gameList; the host fills games before
        // this page is shown.
        showGameList();
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            String content = edDelete.getText().toString();
            // The match is exact and case-sensitive with no trimming, so a trailing space or a
            // different case is rejected with the incorrect-input toast.
            if (confirmDeleteText.equals(content)) {
                deleteAccount();
            }else{
                Toast.makeText(mActivity,ResourceUtils.getString(mActivity,"ne_sh_incorrect_input"),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showGameList(){
        // Reads the host's list directly, so mActivity must already be attached; onAttach runs
        // before onCreateView, which makes that hold here.
        List<String> games=mActivity.games;
        // An empty list adds no rows and leaves gameList as it was inflated.
        if(games.size()>0){
            for(String game:games){
                // Each game becomes one inflated row whose name view shows the game string,
                // appended in list order.
                View gameView= LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_game_list_item"), null);
                TextView name=gameView.findViewById(ResourceUtils.getResourceId(getActivity(),"name"));
                name.setText(game);
                gameList.addView(gameView);
            }
        }
    }

    private void deleteAccount() {
        ComReq comReq = new ComReq();
        IPW builder = new IPW();
        // The request body is the single string "Delete".
        builder.writeUTF8WithULEB128Length("Delete");
        comReq.request(mActivity, 2, false, builder, NPSdkProtocol.DELETE_ACCOUNT_REQ, NPSdkProtocol.DELETE_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean success, IPR reader, String exceptionMessage) {
                // The response can arrive after the fragment detaches, which nulls mActivity;
                // returning avoids using a gone activity.
                if (mActivity == null) {
                    return;
                }
                if (success) {
                    // Fields are read in wire order: a 16-bit code, then a description string. The
                    // reads must stay in this order.
                    int code = reader.readU16();
                    String desc = reader.readUTF8AsStringWithULEB128Length();
                    // Only code 0 counts as success; any other code shows desc, or shows nothing
                    // if desc is empty, and the user stays on this page.
                    if (code == 0) {
                        mActivity.jumpToExitGame();
                    } else {
                        if (!TextUtils.isEmpty(desc)) {
                            Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached when the request itself failed, so the reader is not touched.
                    Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
