/*
 * Shows a searchable list of contracts loaded from TicketService and hands the tapped contract to
 * a callback supplied by the caller. The load starts in onCreateView behind a progress dialog. The
 * adapter, item-click handler and keyword filter are all set up inside the completion callback,
 * and only when the result code is zero. Before the list arrives, or after a failed load, none of
 * them exist, and a failed load only shows a toast with the description. Picking an item calls the
 * callback and pops this fragment off the back stack immediately.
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
import com.telmenex.engineertools.v2.adapter.FilterContractsAdapter;
import com.telmenex.engineertools.v2.model.Contract;

import java.util.ArrayList;

public class ChooseContractFragment extends BackFragment {
    public static final String TAG = ChooseContractFragment.class.getName();

    /**
     * Set only through newInstance; if it is null, taps on the list do nothing and the fragment
     * stays open.
     */
    private OnContractChoosed onContractChoosed;

    public static ChooseContractFragment newInstance(OnContractChoosed onContractChoosed) {
        ChooseContractFragment fragment = new ChooseContractFragment();
        fragment.onContractChoosed = onContractChoosed;
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "选择合同";
    }

    private FilterContractsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_choose_contract, container, false);
        final ListView listview_choose_contract = (ListView) view.findViewById(R.id.listview_choose_contract);

        // Closed at the start of the callback regardless of result code.
        showProgressDialog("正在加载合同列表...");
        TicketService.getAllContracts(getActivity(), new TicketService.OnGetContractsCompleted() {
            @Override
            public void completed(int resultCode, String description, ArrayList<Contract> contracts) {
                dismissProgressDialog();

                if (resultCode != 0) {
                    ToastUtil.showShortToast(getActivity(), description);
                } else {
                    // The adapter field is assigned only here; the click handler and the filter
                    // both read it afterwards.
                    adapter = new FilterContractsAdapter(getActivity(), contracts);
                    listview_choose_contract.setAdapter(adapter);

                    listview_choose_contract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onContractChoosed != null) {
                                // The callback runs before the pop, so the caller receives the
                                // contract while this fragment is still attached.
                                onContractChoosed.choosed(adapter.getItem(position));
                                getFragmentManager().popBackStackImmediate();
                            }
                        }
                    });

                    // The search box gets its listener only after a successful load, so typing
                    // before then does not filter anything.
                    EditText edittext_chooise_contract_key_word = (EditText) view.findViewById(R.id.edittext_chooise_contract_key_word);
                    edittext_chooise_contract_key_word.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Filters on every change using the whole current text, not just the
                            // inserted characters.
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
     * Implemented by the caller to receive the single contract the user picks.
     */
    public interface OnContractChoosed {
        void choosed(Contract contract);
    }
}
