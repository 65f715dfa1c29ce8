/*
 * Wires InstallPhotoFragment to its views. onCreate registers this object with its own notifier.
 * onCreateView keeps the root view, and findViewById searches only that. onViewCreated fires the
 * notifier, so onViewChanged binds the image and container fields and the save click, then calls
 * initView. The static builder creates this subclass with its arguments.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the view fields and the save click, then calls initView. Instances
 * must be created through this class for InstallPhotoFragment to work.
 */
public final class InstallPhotoFragment_
    extends InstallPhotoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers here, then puts the old one back
        // once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, since there is no root to search.
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the superclass takes priority; the annotated layout is inflated only
        // when it returns null. It is not attached to the container, because the fragment manager
        // adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_v2_install_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so later lookups return null rather than reach the
        // old views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the fields are bound again to the new views each time
        // the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InstallPhotoFragment_.FragmentBuilder_ builder() {
        return new InstallPhotoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so any id missing from the layout leaves its field null.
        this.ivVehicleType = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_iv_vehicletype));
        this.ivVehicleVin = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_iv_vin));
        this.llTerminalContainer = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_install_photo_ll_terminal_photo_container));
        this.ivK3RC = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_iv_k3_special_1));
        this.ivK3DL = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_iv_k3_special_2));
        this.ivK3BI = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_iv_k3_special_3));
        this.ivOther1 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_other_1));
        this.ivOther2 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_other_2));
        this.ivOther3 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_install_photo_other_3));
        this.llK3Special = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_install_photo_ll_k3_special));
        this.llOther = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_install_photo_ll_other));
        {
            View view = hasViews.findViewById(R.id.fragment_ticket_install_photo_update_btn_save);
            // With no view for this id, no save click is bound.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        InstallPhotoFragment_.this.savePhoto();
                    }

                }
                );
            }
        }
        // Called last, after every field and click has been bound.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InstallPhotoFragment_.FragmentBuilder_, InstallPhotoFragment>
    {


        @Override
        public InstallPhotoFragment build() {
            // Always builds the generated subclass, typed as the base class, with the builder's
            // arguments attached.
            InstallPhotoFragment_ fragment_ = new InstallPhotoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
