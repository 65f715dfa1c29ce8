/*
 * Shows a searchable list of devices loaded from TicketService and passes the tapped device to a
 * callback supplied at creation. The request starts in onCreateView behind a progress dialog. On a
 * zero result code the callback builds the adapter, sets the item-click handler and attaches the
 * keyword filter; on any other code it only shows the description as a toast. Choosing a device
 * calls the callback, then closes the screen through onHomeClick from BackFragment.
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
import com.telmenex.engineertools.v2.adapter.FilterTerminalsAdapter;
import com.telmenex.engineertools.v2.model.TerminalResponse;

import java.util.ArrayList;

public class ChooseTerminalFragment extends BackFragment {
    public static final String TAG = ChooseTerminalFragment.class.getName();

    /**
     * Only newInstance sets this; a null value makes item taps do nothing, including not closing
     * the screen.
     */
    private OnTerminalChoosed onTerminalChoosed;

    public static ChooseTerminalFragment newInstance(OnTerminalChoosed onTerminalChoosed) {
        ChooseTerminalFragment fragment = new ChooseTerminalFragment();
        fragment.onTerminalChoosed = onTerminalChoosed;
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "选择设备";
    }

    private FilterTerminalsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_choose_terminal, container, false);
        final ListView listview_choose_terminal = (ListView) view.findViewById(R.id.listview_choose_terminal);

        showProgressDialog("正在加载设备列表...");
        // The dialog is dismissed as the callback's first step, whatever the result code.
        TicketService.getAllTerminals(getActivity(), new TicketService.OnGetTerminalsCompleted() {
            @Override
            public void completed(int resultCode, String description, ArrayList<TerminalResponse> terminals) {
                dismissProgressDialog();

                if (resultCode != 0) {
                    ToastUtil.showShortToast(getActivity(), description);
                } else {
                    // The adapter field stays null until this line runs after a successful load;
                    // the filter and click handlers depend on it.
                    adapter = new FilterTerminalsAdapter(getActivity(), terminals);
                    listview_choose_terminal.setAdapter(adapter);

                    listview_choose_terminal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onTerminalChoosed != null) {
                                // Reported before closing, so the caller receives the device while
                                // this fragment is still attached.
                                onTerminalChoosed.choosed(adapter.getItem(position));
                                // Leaves through the base class's home action rather than popping
                                // the back stack directly.
                                onHomeClick();
                            }
                        }
                    });

                    // Attached only after a successful load, so typing earlier has no effect on
                    // the list.
                    EditText edittext_chooise_terminal_key_word = (EditText) view.findViewById(R.id.edittext_chooise_terminal_key_word);
                    edittext_chooise_terminal_key_word.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every change re-applies the filter with the whole current text, so
                            // deleting characters widens the list again.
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
     * Implemented by the caller to receive the single chosen device.
     */
    public interface OnTerminalChoosed {
        void choosed(TerminalResponse terminalResponse);
    }
}
