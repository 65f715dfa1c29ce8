/*
 * Binds the repair photo screen to RepairPhotoFragment. In onCreate this fragment registers itself
 * on its own view-change notifier, and onCreateView keeps the root view. onViewCreated fires the
 * notifier, so onViewChanged fills the three photo slots and the terminal name, routes the save
 * click to savePhoto and finally calls initView. While no root view is held, every lookup returns
 * null. FragmentBuilder_ builds the instances and passes them the argument Bundle.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the photo slots, the terminal name and the save click, and then
 * calls initView. Instances must be created through this class for RepairPhotoFragment to work.
 */
public final class RepairPhotoFragment_
    extends RepairPhotoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, hence the swap before it. Restoring
        // the old one afterwards keeps later registrations off this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding can only happen
        // while the view exists.
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_v2_repair_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the destroyed hierarchy is not held and later lookups give null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RepairPhotoFragment_.FragmentBuilder_ builder() {
        return new RepairPhotoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast accepts null, so a missing id leaves its field null. initView runs only after
        // all four fields are set.
        this.ivPhoto1 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_repair_photo_iv_1));
        this.ivPhoto2 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_repair_photo_iv_2));
        this.ivPhoto3 = ((ImageView) hasViews.findViewById(R.id.fragment_v2_repair_photo_iv_3));
        this.tvTerminalName = ((TextView) hasViews.findViewById(R.id.fragment_v2_repair_photo_tv_terminal_name));
        {
            View view = hasViews.findViewById(R.id.activity_body_container_btn_save);
            // A missing view is skipped silently, as the generated code does.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RepairPhotoFragment_.this.savePhoto();
                    }

                }
                );
            }
        }
        // Runs on every view creation, after the fields are bound and the save listener is set.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RepairPhotoFragment_.FragmentBuilder_, RepairPhotoFragment>
    {


        @Override
        public RepairPhotoFragment build() {
            RepairPhotoFragment_ fragment_ = new RepairPhotoFragment_();
            // Hands the args Bundle the builder has collected to the new instance before any
            // caller can add it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
