/*
 * Home screen that shows the logged-in user's details and the app version, and sends taps on its
 * tiles to ticket lists, ticket creation, password change and two web pages. onCreateView wires
 * the tiles to onClick and fills in the user text and version. It then asks VersionUpdateService
 * to check for an update, sizes the tiles from the screen width, enables push messages and logs
 * the push device token. The user lives in the static TheApplication.currentUser, which
 * onSaveInstanceState stores and onCreateView puts back, so a re-created screen still finds it.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.TheApplication;
import com.telmenex.engineertools.login.LoginActivity;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.logex.Log;
import com.telmenex.loginservice.User;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.versionupdateservice.VersionUpdateService;
import com.telmenex.webview.WebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HomeFragment.class.getName();

    private TextView textViewUserName;
    private TextView textViewPhone;
    private TextView textViewAddress;
    private TextView textViewVersion;

    private View viewInstall;
    private View viewRepair;
    private View viewRemove;
    private View viewCreateInstall;
    private View viewModifyPassword;
    private View viewHistory;
    private View viewFAQ;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar naviBar) {
        super.onNavigationBarShow(naviBar);
        naviBar.setTitleText("安装工具");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before initUser, which reads the static field. If the bundle holds no user,
        // because none was set when it was saved, getParcelable returns null and the field is set
        // to null.
        if (savedInstanceState != null) {
            TheApplication.currentUser = (User) savedInstanceState.getParcelable(TAG + "currentUser");
        }

        View rootView = inflater.inflate(R.layout.fragment_new_home, container, false);

        textViewUserName = (TextView) rootView.findViewById(R.id.textview_user_name);
        textViewPhone = (TextView) rootView.findViewById(R.id.textview_phone);
        textViewAddress = (TextView) rootView.findViewById(R.id.textview_address);
        textViewVersion = (TextView) rootView.findViewById(R.id.textview_new_home_version);

        viewInstall = rootView.findViewById(R.id.view_install);
        viewRepair = rootView.findViewById(R.id.view_repair);
        viewRemove = rootView.findViewById(R.id.view_remove);
        viewCreateInstall = rootView.findViewById(R.id.view_install_create);
        viewModifyPassword = rootView.findViewById(R.id.view_modify_password);
        viewHistory = rootView.findViewById(R.id.view_history);
        viewFAQ = rootView.findViewById(R.id.view_faq);

        viewInstall.setOnClickListener(this);
        viewRepair.setOnClickListener(this);
        viewRemove.setOnClickListener(this);
        viewCreateInstall.setOnClickListener(this);
        viewModifyPassword.setOnClickListener(this);
        viewHistory.setOnClickListener(this);
        viewFAQ.setOnClickListener(this);

        initUser();
        initVersion();
        VersionUpdateService.checkVersionUpdate(getActivity(), VersionUpdateService.APP_NAME_INSTALL_MANAGER);
        // Heights go onto the layout params before the view is attached, so the first layout pass
        // uses them without any requestLayout.
        initWidthAndHeight();
        initPushService();
        printDeviceToken();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_install:
                // Each ticket-list tile replaces the body container with a TicketsFragment for its
                // TicketType. The change is added to the back stack, so Back returns to this
                // screen.
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, TicketsFragment.newInstance(TicketType.INSTALL), TicketsFragment.TAG)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.view_install_create:
                MainActivity.startActivity(getActivity(), MainActivity.START_FLAG_TO_CREATE_INSTALL);
                break;
            case R.id.view_modify_password:
                LoginActivity.startToChangePassword(getActivity());
                break;
            case R.id.view_repair:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, TicketsFragment.newInstance(TicketType.REPAIR), TicketsFragment.TAG)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.view_remove:
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, TicketsFragment.newInstance(TicketType.REMOVE), TicketsFragment.TAG)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.view_history:
                // History and FAQ open web pages, sending the map from
                // TicketUtil.getTicketTokenMap as request headers.
                WebViewActivity.startWithUrlAndHeaders(getActivity(), "https://app.installer.example/api/installer/historyticket/", TicketUtil.getTicketTokenMap(getActivity()));
                break;
            case R.id.view_faq:
                WebViewActivity.startWithUrlAndHeaders(getActivity(), "https://app.installer.example/api/installer/help/", TicketUtil.getTicketTokenMap(getActivity()));
                break;
        }

    }

    /**
     * Each text view is set only when its value is non-empty and otherwise keeps its layout text;
     * nothing changes when no user is set. The phone view shows getName().
     */
    private void initUser() {
        if (TheApplication.currentUser != null) {
            if (!Util.isNullOrEmpty(TheApplication.currentUser.getNickName())) {
                textViewUserName.setText(TheApplication.currentUser.getNickName());
            }

            if (!Util.isNullOrEmpty(TheApplication.currentUser.getName())) {
                textViewPhone.setText(TheApplication.currentUser.getName());
            }

            if (!Util.isNullOrEmpty(TheApplication.currentUser.getCompany())) {
                textViewAddress.setText(TheApplication.currentUser.getCompany());
            }
        }
    }

    private void initVersion() {
        textViewVersion.setText("当前版本 " + SystemUtil.getVersion(getActivity()));
    }

    /**
     * Two tile heights come from the screen width in pixels: half of it less 5 dp, and a third of
     * it less 10 dp. At 1080 px wide, with 5 dp as 15 px, (1080 - 15) / 2 = 532.5 and is cast to
     * 532. With 10 dp as 30 px, (1080 - 30) / 3 = 350. The FAQ and password tiles keep their
     * layout heights.
     */
    private void initWidthAndHeight() {
        int leftHeight = (int) ((SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 5)) / 2f);
        int rightHeight = (int) ((SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 10)) / 3f);
        viewInstall.getLayoutParams().height = leftHeight;
        viewCreateInstall.getLayoutParams().height = leftHeight;
        viewRepair.getLayoutParams().height = rightHeight;
        viewRemove.getLayoutParams().height = rightHeight;
        viewHistory.getLayoutParams().height = rightHeight;
    }

    /**
     * Any exception while enabling push is swallowed, so the home screen still opens.
     */
    private void initPushService() {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(getActivity());
            mPushAgent.enable();
        } catch (Exception ex) {

        }
    }

    /**
     * The token is only written to the log, and any exception while reading it is ignored.
     */
    private void printDeviceToken() {
        try {
            final String device_token = UmengRegistrar.getRegistrationId(getActivity());
            Log.i(TAG, "device_token=" + device_token);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateView. Nothing is written when no user is set.
        if (outState != null && TheApplication.currentUser != null) {
            outState.putParcelable(TAG + "currentUser", TheApplication.currentUser);
        }
    }
}
