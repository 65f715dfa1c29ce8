/*
 * Shows a searchable list of SIM cards loaded from TicketService and passes the tapped entry to a
 * caller-supplied callback. The load starts in onCreateView behind a progress dialog. The adapter,
 * item-click handler and keyword filter are created inside the completion callback, and only when
 * the result code is zero. A failed load just shows the description as a toast and leaves the list
 * empty. Choosing a SIM calls the callback and then leaves through onHomeClick from BackFragment.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.FilterSimsAdapter;
import com.telmenex.engineertools.v2.model.SimResponse;

import java.util.ArrayList;

public class ChooseSimFragment extends BackFragment {
    public static final String TAG = ChooseSimFragment.class.getName();

    /**
     * Assigned only by newInstance; when it is null, tapping an item neither reports anything nor
     * closes the screen.
     */
    private OnSimChoosed onSimChoosed;

    public static ChooseSimFragment newInstance(OnSimChoosed onSimChoosed) {
        ChooseSimFragment fragment = new ChooseSimFragment();
        fragment.onSimChoosed = onSimChoosed;
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "选择ICCID卡号";
    }

    private FilterSimsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_choose_sim, container, false);
        final ListView listview_choose_sim = (ListView) view.findViewById(R.id.listview_choose_sim);

        showProgressDialog("正在加载SIM列表...");
        // Closed at the start of the callback for both success and failure.
        TicketService.getAllSims(getActivity(), new TicketService.OnGetSimsCompleted() {
            @Override
            public void completed(int resultCode, String description, ArrayList<SimResponse> sims) {
                dismissProgressDialog();

                if (resultCode != 0) {
                    ToastUtil.showShortToast(getActivity(), description);
                } else {
                    // The adapter field is filled only here; the click and filter handlers use it
                    // later.
                    adapter = new FilterSimsAdapter(getActivity(), sims);
                    listview_choose_sim.setAdapter(adapter);

                    listview_choose_sim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onSimChoosed != null) {
                                // The callback fires before the screen closes, so the caller gets
                                // the SIM while this fragment is still attached.
                                onSimChoosed.choosed(adapter.getItem(position));
                                // Closes through the base class's home action, unlike the contract
                                // picker, which pops the back stack directly.
                                onHomeClick();
                            }
                        }
                    });

                    // The search box is wired only after a successful load.
                    EditText edittext_chooise_sim_key_word = (EditText) view.findViewById(R.id.edittext_chooise_sim_key_word);
                    edittext_chooise_sim_key_word.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each edit re-filters using the full current text of the box.
                            adapter.filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Implemented by the caller to receive the chosen SIM entry.
     */
    public interface OnSimChoosed {
        void choosed(SimResponse simResponse);
    }
}
