/*
 * Provides a search box tab whose typed text is forwarded to a single listener registered by the
 * host. The tab kind (brand, series or type) comes from the fragment arguments under SEARCH_ITEM
 * and is kept in flag for the host to read. The first touch swaps the idle layout for an editing
 * state with focus on the field. After that, each text change calls the registered listener, if
 * there is one, with the current text.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.SearchAutoTextChangedLitener;

public class SearchTabFragment extends Fragment {

    /**
     * Argument key read in onCreateView; its value should be one of the three flags below.
     */
    public static final String SEARCH_ITEM = "searchItem";
    public static final int BRAND_SEARCH_FLAG = 1;
    public static final int SERIES_SEARCH_FLAG = 2;
    public static final int TYPE_SEARCH_FLAG = 3;

    /**
     * Stays BRAND_SEARCH_FLAG when there are no arguments or the key is missing. This class only
     * stores the value and hands it out through getFlag.
     */
    private int flag = BRAND_SEARCH_FLAG;
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }



    private AutoCompleteTextView autoSearch;
    private ImageView editSearchIcon;
    private RelativeLayout searchRlContainer;
    private SearchAutoTextChangedLitener autoTextChangedLitener;


    /**
     * After this, text changes are dropped until a listener is registered again.
     */
    public void unregisterAutoTextChangedListener(){
        if(autoTextChangedLitener != null){
            autoTextChangedLitener = null;
        }
    }

    /**
     * Holds one listener only; registering replaces any earlier one.
     */
    public void registerAutoTextChangedListener(SearchAutoTextChangedLitener autoTextChangedListener){
        this.autoTextChangedLitener = autoTextChangedListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read each time the view is created, so a value passed to setFlag earlier
        // is overwritten whenever arguments exist.
        Bundle bundle = getArguments();
        if(bundle!=null){
            setFlag(bundle.getInt(SEARCH_ITEM, BRAND_SEARCH_FLAG));
        }
        View searchTab = inflater.inflate(R.layout.search_tab, container, false);

        autoSearch = (AutoCompleteTextView) searchTab.findViewById(R.id.search_auto);
        editSearchIcon = (ImageView) searchTab.findViewById(R.id.edit_search_icon);
        searchRlContainer = (RelativeLayout) searchTab.findViewById(R.id.search_rl_container);

//        编辑框点击进入编辑状态
        autoSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The edit icon's visibility marks the editing state. The first ACTION_DOWN sets
                // it visible, so later touches skip this block; nothing in this class hides the
                // icon again.
                if (editSearchIcon.getVisibility() != View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        searchRlContainer.setVisibility(View.GONE);
                        editSearchIcon.setVisibility(View.VISIBLE);
                        autoSearch.setFocusable(true);
                        autoSearch.setFocusableInTouchMode(true);
                        autoSearch.requestFocus();
                    }
                }
                // Returning false lets the text view go on handling the touch itself, such as
                // placing the cursor.
                return false;
            }
        });

//        文本变化键盘监听
        autoSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or null text is reported as an empty string rather than null; otherwise
                // the full current text is sent.
                if(autoTextChangedLitener!=null){
                    if(TextUtils.isEmpty(autoSearch.getText())){
                        autoTextChangedLitener.onSearchAutoTextChanged("");
                    }else {
                        autoTextChangedLitener.onSearchAutoTextChanged(autoSearch.getText().toString());
                    }
                }
            }
        });
        return searchTab;
    }


    /**
     * Returns null until onCreateView has run.
     */
    public AutoCompleteTextView getAutoSearch() {
        return autoSearch;
    }
}
