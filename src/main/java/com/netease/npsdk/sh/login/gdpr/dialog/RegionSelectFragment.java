/*
 * Shows a modal dialog in which the user picks a continent and then a country from two dropdown
 * lists, then saves the country to the user's profile on the server. Continents come from the keys
 * of the map returned by ToolUtils.getCountries. The country list always shows the selected
 * continent's countries. On a successful save, an EU country whose collect declaration has not
 * been given opens CollectDeclareFragment; any other country continues the login flow, unless
 * ProtocolManager says the agreement or privacy text still has to be shown.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.ContinentBean;
import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Both adapters keep the current continent and country, and the labels tvContinent and tvCountry
 * mirror them.
 */
@Deprecated
public class RegionSelectFragment extends BaseFragment {

    private ListView continentList;
    private ListView countryList;
    private View countryLayout;
    private View continentLayout;
    private TextView tvCountry;
    private TextView tvContinent;
    private TextView confirm;
    /**
     * Set by either onAttach overload and cleared in onDetach; the network callback and toasts use
     * it.
     */
    Activity mActivity;
    private ContinentSelectAdapter continentAdapter;
    private CountrySelectAdapter countryAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_region_select_fragment"),
                container);
        // Outside touches and the back key cannot close the dialog, so it ends only through
        // confirm.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
                    return true;//true不关闭对话框，false关闭对话框
                }
                return false;
            }
        });

        // Touching anywhere on the dialog's decor view collapses both dropdown lists, and
        // returning true consumes the touch.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                continentList.setVisibility(View.GONE);
                countryList.setVisibility(View.GONE);
                return true;
            }
        });
        initView();
        return view;
    }

    private void initView() {
        tvContinent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent"));
        tvCountry = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "country"));

        continentLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent_layout"));
        countryLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "country_layout"));

        continentList = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent_list"));
        countryList = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "country_list"));

        confirm = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));

        // Keyed by continent code, with each value listing that continent's countries.
        final Map<String, List<CountryBean>> countriesMap = ToolUtils.getCountries(getActivity());

        final List<ContinentBean> continents = new ArrayList<>();
        // Continents appear in the map's key iteration order. Each of the six known codes gets a
        // localized name; any other code is still added, with its name left unset.
        Iterator<String> iterator = countriesMap.keySet().iterator();
        while (iterator.hasNext()) {
            ContinentBean continentBean = new ContinentBean();
            String nano = iterator.next();
            try {
                continentBean.setNano(nano);
                if ("AS".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Asia"));
                } else if ("EU".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Europe"));
                } else if ("AF".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Africa"));
                } else if ("NA".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "North_America"));
                } else if ("SA".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "South_America"));
                } else if ("OC".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Oceania"));
                }
                continents.add(continentBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Restores the selection saved in LoginInfo, or falls back to position 0 when none is
        // saved or the code is not found. The map must hold at least one continent, or the get
        // below throws.
        int currentContinentPosition = 0;
        continentAdapter = new ContinentSelectAdapter(getActivity(), continents);
        if (!TextUtils.isEmpty(LoginInfo.continentCode)) {
            currentContinentPosition = continentAdapter.getItemPositionFromNano(LoginInfo.continentCode);
        }
        continentAdapter.setCurrentItem(currentContinentPosition);
        continentList.setAdapter(continentAdapter);

        int currentCountryPosition = 0;
        // The country code is searched for only within the selected continent's countries. For
        // example, if the saved country is not listed under that continent, position 0 is chosen.
        List<CountryBean> list = countriesMap.get(continents.get(currentContinentPosition).getNano());
        countryAdapter = new CountrySelectAdapter(getActivity(), list);
        if (!TextUtils.isEmpty(LoginInfo.countryCode)) {
            currentCountryPosition = countryAdapter.getItemPositionFromNano(LoginInfo.countryCode);
        }
        countryAdapter.setCurrentItem(currentCountryPosition);
        countryList.setAdapter(countryAdapter);

        // Picking a continent swaps the country list and selects its first country.
        continentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ContinentBean continentBean = continentAdapter.getItemData(position);

                continentAdapter.setCurrentItem(position);
                continentList.setVisibility(View.GONE);
                countryAdapter.setList(countriesMap.get(continentBean.getNano()));
                // Needed because setList keeps the old current item. An empty country list for the
                // continent would make this throw.
                countryAdapter.setCurrentItem(0);

                tvContinent.setText(continentBean.getName());
                tvCountry.setText(countryAdapter.getCurrentItem().getName());
            }
        });

        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CountryBean countryBean = countryAdapter.getItemData(position);

                countryAdapter.setCurrentItem(position);
                countryList.setVisibility(View.GONE);

                tvCountry.setText(countryBean.getName());

            }
        });

        // The labels start from the restored selection and are updated afterwards only by the two
        // item-click listeners.
        tvContinent.setText(continentAdapter.getCurrentItem().getName());
        tvCountry.setText(countryAdapter.getCurrentItem().getName());

        continentLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // The two layouts act as dropdown toggles, and opening one closes the other.
        if (id == ResourceUtils.getResourceId(getActivity(), "continent_layout")) {
            continentList.setVisibility(View.VISIBLE);
            countryList.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "country_layout")) {
            countryList.setVisibility(View.VISIBLE);
            continentList.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            CountryBean currentCountryBean = countryAdapter.getCurrentItem();
            Log.e("countryTest", currentCountryBean.getName() + " " + currentCountryBean.getLetterTwo() + " " + currentCountryBean.getContinent());
            // Only the two-letter code of the selected country is sent.
            updateCountryCode(currentCountryBean.getLetterTwo());
        }
    }

    private void updateCountryCode(final String countryCode) {
        // Shown for the length of the request; the callback dismisses it.
        final LoadingDialog mLoadingDialog = new LoadingDialog(mActivity);
        mLoadingDialog.show();

        final UpdateProfileReqChunk welsalixLoginChunkBuilder =
                new UpdateProfileReqChunk(countryCode);
        ComReq cq = new ComReq();
        cq.request(mActivity, 2, false, welsalixLoginChunkBuilder, NPSdkProtocol.UPDATE_PROFILE_REQ,
                NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean isSuccess, IPR reader, String notify) {
                        // Dismissed first, so it closes on every response path.
                        mLoadingDialog.dismiss();
                        if (isSuccess) {
                            // The reads must follow the response layout: a u8 result code, then a
                            // UTF-8 message prefixed by its ULEB128 length.
                            int resultCode = reader.readU8();
                            String message = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("response resultCode:" + resultCode
                                    + " message:" + message);
                            if (resultCode == 0) {
                                Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_save_success"),Toast.LENGTH_SHORT).show();

                                // The country is stored locally only after the server accepts it.
                                UserInfo.setCountry(countryCode);

                                boolean isEuropeUnionCountry = ToolUtils.isEuropeUnionCountry(countryCode);

                                boolean hasNotAuthorize = false;
                                if (SpUtils.getCollectDeclareFlag(mActivity) == 0) {
                                    hasNotAuthorize = true;
                                }
                                // In the EU case this dialog is replaced by
                                // CollectDeclareFragment, which continues the login once the user
                                // confirms.
                                if (isEuropeUnionCountry && hasNotAuthorize) {
                                    dismissAllowingStateLoss();
                                    CollectDeclareFragment collectDeclareFragment = new CollectDeclareFragment();
                                    collectDeclareFragment.showAllowingStateLoss(getActivity().getFragmentManager(), ConfirmWithDrawFragment.class.getName());
                                } else {
                                    dismissAllowingStateLoss();

                                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                                    if (LoginInfo.isSilentLogin()) {
                                        // When the agreement or privacy text still has to be
                                        // shown, this path only dismisses the dialog and takes no
                                        // further login step.
                                        if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                                            WelsalixLoginUtils.dealLoginSuccessResults(mActivity, userInfo);}
                                    } else {
                                        if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                                            UserLoginCommon.showAnnouncement(mActivity, userInfo);}
                                    }
                                }
                            } else {
                                // On a server error the dialog stays open, so the user can change
                                // the selection and confirm again.
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // On a network failure the dialog also stays open, so confirm can be
                            // retried.
                            Toast.makeText(mActivity,
                                    ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
