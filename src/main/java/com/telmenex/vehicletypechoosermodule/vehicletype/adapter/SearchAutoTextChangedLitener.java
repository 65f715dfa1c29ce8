package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

/**
 * Told by SearchTabFragment each time the search text changes ("" when it is emptied).
 */
public interface SearchAutoTextChangedLitener {
    void onSearchAutoTextChanged(String text);
}
