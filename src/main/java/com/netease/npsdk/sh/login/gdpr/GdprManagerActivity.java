/*
 * Hosts every GDPR page in a single container and keeps a stack of titles in step with the
 * fragment back stack. Each jumpTo method pushes a title, shows it and replaces the container's
 * fragment. The first page is kept off the back stack and every later page is added to it.
 * onBackClick pops a title and then calls onBackPressed, which pops the matching fragment or
 * finishes the activity at the root. The games list is filled by queryGameList before the delete
 * page is shown, and DeleteAccountFragment reads it from there.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GdprManagerActivity extends BaseActivity {
    /**
     * The five page fragments are created once in initFragment and reused on every navigation.
     */
    private GdprManagerFragment gdprManagerFragment;
    private DeleteAccountFragment deleteAccountFragment;
    private ConfirmWithDrawFragment confirmWithDrawFragment;
    private BackWithDrawFragment backWithDrawFragment;
    private ExitGameFragment exitGameFragment;
    /**
     * The top is the title on screen. There is one entry per page in the back stack plus the root
     * page's title, which is never popped.
     */
    private Stack<String> titles;
    private TextView mTitle;

    /**
     * Its visibility also controls whether the hardware back key navigates; see onKeyDown.
     */
    View mBack;
    private FragmentManager mFragmentManager;

    /**
     * Shared with DeleteAccountFragment. initView replaces it with a fresh list, and queryGameList
     * refills it.
     */
    List<String> games = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; it only navigates while the back view is visible, so on
        // the exit page it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBack.getVisibility() == View.VISIBLE) {
                onBackClick();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_gdpr_manager_activity"));
        initView();
    }


    public void initView() {
        mTitle = (TextView) findViewById(ResourceUtils.getResourceId(this, "title"));
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        mFragmentManager = getFragmentManager();
        titles = new Stack<>();
        games = new ArrayList<>();
        initFragment();
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        }
    }

    public void onBackClick() {
        // The size check keeps the root title: with [GDPR, Withdraw] the pop leaves GDPR shown,
        // and with only [GDPR] the stack stays as it is.
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
        // With a back-stack entry this pops one page, matching the title just popped; on the root
        // page the fragment back stack is empty, so the activity finishes.
        onBackPressed();
    }

    private void initFragment() {
        gdprManagerFragment = new GdprManagerFragment();
        deleteAccountFragment = new DeleteAccountFragment();
        confirmWithDrawFragment = new ConfirmWithDrawFragment();
        backWithDrawFragment = new BackWithDrawFragment();
        exitGameFragment = new ExitGameFragment();
        jumpToFirstPage();
    }

    public void jumpToFirstPage() {
        String title = ResourceUtils.getString(this, "ne_sh_gdpr_title");
        titles.push(title);
        mTitle.setText(titles.peek());
        // isFirst is true, so the root page is not on the back stack and back from it finishes the
        // activity.
        startToFragment(ResourceUtils.getResourceId(this, "container"), gdprManagerFragment, true);
    }

    public void jumpToConfirmWithDraw() {
        String title = ResourceUtils.getString(this, "ne_sh_withdraw_consent");
        titles.push(title);
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), confirmWithDrawFragment, false);
    }

    public void jumpToDeleteAccount() {
        String title = ResourceUtils.getString(this, "ne_sh_delete_account");
        titles.push(title);
        mTitle.setText(titles.peek());
        // Titles are pushed before the fetch; if the query fails no page is added and the title
        // is popped again.
        if(games.size()<=0){
            queryGameList();
        }else{
            startToFragment(ResourceUtils.getResourceId(this, "container"), deleteAccountFragment, false);
        }
    }

    public void jumpToExitGame() {
        // Uses the same title as the delete page.
        String title = ResourceUtils.getString(this, "ne_sh_delete_account");
        titles.push(title);
        mTitle.setText(titles.peek());
        // Hiding the back view disables both the on-screen back and the hardware back key, so the
        // only way out is the exit page's confirm.
        mBack.setVisibility(View.INVISIBLE);
        startToFragment(ResourceUtils.getResourceId(this, "container"), exitGameFragment, false);
    }

    public void jumpToBackWithDraw() {
        String title = ResourceUtils.getString(this, "ne_sh_withdraw_consent");
        titles.push(title);
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), backWithDrawFragment, false);
    }

    public void startToFragment(int containerViewId, Fragment fragment,boolean isFirst) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // One back-stack entry per pushed title keeps onBackPressed and the title stack in step.
        if(!isFirst){
            transaction.addToBackStack(null);
        }
        // Unlike commit, this does not throw when the activity state is already saved, which
        // matters when it is called from a network callback; the change may then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }




    private void queryGameList(){
        // The dialog is dismissed first in the callback whatever the outcome, so it never outlives
        // the request.
        LoadingDialog mLoadingDialog=new LoadingDialog(this);
        mLoadingDialog.show();
        ComReq req = new ComReq();
        IPW builder = new IPW();
        // The request body is an empty string.
        builder.writeUTF8WithULEB128Length("");
        req.request(this, 2, false, builder, NPSdkProtocol.GET_ACCOUNT_GAMES_REQ, NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, new IHttpListener() {
            @Override
            public void response(boolean success, IPR reader, String exceptionMessage) {
                mLoadingDialog.dismiss();
                if(!isActive()){
                    return;
                }
                if(success){
                    // Response layout: a 16-bit code, a description string, and on code 0 a
                    // one-byte count followed by that many game strings, all read in order.
                    int code=reader.readU16();
                    String desc=reader.readUTF8AsStringWithULEB128Length();
                    if(code == 0){
                        int length=reader.readU8();
                        // Clearing first means a repeated fetch replaces the list instead of
                        // appending duplicates.
                        games.clear();
                        for(int i=0;i<length;i++){
                            String game=reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("game = " + game);
                            games.add(game);
                        }
                        // The page is pushed only after the list is filled, so showGameList in the
                        // fragment sees every game.
                        startToFragment(ResourceUtils.getResourceId(GdprManagerActivity.this, "container"), deleteAccountFragment, false);
                    }else{
                        if (!TextUtils.isEmpty(desc)) {
                            Toast.makeText(GdprManagerActivity.this, desc, Toast.LENGTH_SHORT).show();
                        }
                        // No page was added, so this removes the title that jumpToDeleteAccount
                        // pushed and shows the previous one again.
                        titles.pop();
                        mTitle.setText(titles.peek());
                    }
                }else{
                    Toast.makeText(GdprManagerActivity.this, ResourceUtils.getString(GdprManagerActivity.this,"toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    titles.pop();
                    mTitle.setText(titles.peek());
                }
            }
        });
    }
}
