/*
 * Binds the photo re-edit screen to ReEditPhotoFragment. onCreate registers this fragment as a
 * listener on its own OnViewChangedNotifier, and onCreateView keeps the root view. onViewCreated
 * then fires the notifier, so onViewChanged looks up the terminal text and the three images, sends
 * the save click to savePhoto and runs initViews. Every view lookup goes through the stored root
 * view, which exists only between onCreateView and onDestroyView. FragmentBuilder_ is how new
 * instances get their argument Bundle.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the view fields and then calls initViews. Instances must be created
 * through this class for ReEditPhotoFragment to work.
 */
public final class ReEditPhotoFragment_
    extends ReEditPhotoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance alone, so the listener registered in init_ is notified for this
     * fragment's view and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library registers listeners on whichever notifier is current. This one is swapped in
        // before init_, and the previous one is restored after super.onCreate. Skipping the
        // restore would leave later registrations on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own view, and returns null before onCreateView or after
        // onDestroyView.
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view. attachToRoot is false because the
            // fragment manager adds the returned view to container itself.
            contentView_ = inflater.inflate(R.layout.fragment_v2_reedit_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped before super, so the old hierarchy is not kept and lookups return null until the
        // next onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and runs initViews. This therefore happens
        // again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReEditPhotoFragment_.FragmentBuilder_ builder() {
        return new ReEditPhotoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tvTerminal = ((TextView) hasViews.findViewById(R.id.fragment_v2_reedit_photo_tv_terminal));
        this.ivTerminal = ((ImageView) hasViews.findViewById(R.id.fragment_v2_reedit_photo_iv_terminal));
        this.ivPosition = ((ImageView) hasViews.findViewById(R.id.fragment_v2_reedit_photo_iv_position));
        this.ivWiring = ((ImageView) hasViews.findViewById(R.id.fragment_v2_reedit_photo_iv_wiring));
        this.tvSave = ((TextView) hasViews.findViewById(R.id.fragment_v2_reedit_photo_save));
        {
            View view = hasViews.findViewById(R.id.fragment_v2_reedit_photo_save);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReEditPhotoFragment_.this.savePhoto();
                    }
                });
            }
        }
        // Called last, after every field has been assigned and the click listener set.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReEditPhotoFragment_.FragmentBuilder_, ReEditPhotoFragment>
    {


        @Override
        public ReEditPhotoFragment build() {
            ReEditPhotoFragment_ fragment_ = new ReEditPhotoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
