/*
 * Takes three typed passwords and waits for a result. onCreate makes the logic object and hands it
 * this fragment's action string. A confirm click shows a progress dialog and passes the trimmed
 * texts on. While the fragment is started, it receives Intents on the main thread through
 * EventBus. One with the matching action closes the dialog, toasts its message and, on success,
 * finishes the activity.
 */
package com.telmenex.engineertools.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.logic.ChangePasswordLogicInterface;
import com.telmenex.engineertools.logic.impl.ChangePasswordImpl;

import de.greenrobot.event.EventBus;

/**
 * Change password of the logged-in user: current, new and confirmation fields. The checks and
 * the request are in ChangePasswordImpl, whose result comes back as an EventBus Intent carrying
 * this fragment's action.
 */
public class ChangePasswordFragment extends BackFragment {
    public static final String TAG = ChangePasswordFragment.class.getName();

    /**
     * The same for every instance of this class, so result Intents are matched by class, not by
     * instance.
     */
    private final String action = TAG + "result";

    private ChangePasswordLogicInterface logicInterface;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logicInterface = new ChangePasswordImpl(getActivity());
        // Must run before any confirm click, since the result Intent carries this action.
        logicInterface.setEventBusAction(action);
    }

    @Override
    protected String getTitle() {
        return "修改密码";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        final EditText editTextOldPassword = (EditText) view.findViewById(R.id.editText_old_password);
        final EditText editTextNewPassword = (EditText) view.findViewById(R.id.editText_new_password);
        final EditText editTextReNewPassword = (EditText) view.findViewById(R.id.editText_re_new_password);

        view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("请稍候...");
                // Leading and trailing spaces are dropped before the logic sees the values.
                logicInterface.changePassword(editTextOldPassword.getText().toString().trim(),
                        editTextNewPassword.getText().toString().trim(),
                        editTextReNewPassword.getText().toString().trim());
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Between onStop and the next onStart, Intents posted to the bus are not delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus finds this method by its name and parameter type and calls it on the main thread
     * for each Intent posted.
     */
    public void onEventMainThread(Intent intent) {
        try {
            // An Intent with no action throws here, and the catch below swallows it.
            if (intent.getAction().contentEquals(action)) {
                dismissProgressDialog();
                // A missing "success" extra counts as failure, so the activity stays open.
                boolean success = intent.getBooleanExtra("success", false);
                ToastUtil.showShortToast(getActivity(), intent.getStringExtra("msg"));
                if (success) {
                    getActivity().finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
