/*
 * Binds the repair-type screen to ReEditTypeFragment. onCreate registers this fragment on its own
 * view-change notifier, and onCreateView keeps the root view. onViewCreated fires the notifier, so
 * onViewChanged finds the type container and the next button, routes the button's clicks to toNext
 * and calls initView. Lookups only work while the root view is held, from onCreateView until
 * onDestroyView. Instances come from FragmentBuilder_.build, which hands over the builder's
 * argument Bundle.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the view fields and then calls initView. Instances must be created
 * through this class for ReEditTypeFragment to work.
 */
public final class ReEditTypeFragment_
    extends ReEditTypeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one just long enough for init_ to register on
        // it. The old one is then put back so that other objects do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only if the superclass returned no view. It is not attached here, since the
            // fragment manager adds it to container.
            contentView_ = inflater.inflate(R.layout.fragment_v2_fill_repair_type, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this as the HasViews, so onViewChanged's lookups go through findViewById above
        // and see the view just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReEditTypeFragment_.FragmentBuilder_ builder() {
        return new ReEditTypeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null rather than failing. An id bound to a view of another
        // type would throw ClassCastException here.
        this.llReEditTypeContainer = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_fill_repair_type_ll_container));
        this.tvNext = ((TextView) hasViews.findViewById(R.id.fragment_v2_fill_repair_type_next));
        {
            View view = hasViews.findViewById(R.id.fragment_v2_fill_repair_type_next);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReEditTypeFragment_.this.toNext();
                    }
                });
            }
        }
        // Called last, after every field has been assigned and the click listener set.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReEditTypeFragment_.FragmentBuilder_, ReEditTypeFragment>
    {


        @Override
        public ReEditTypeFragment build() {
            ReEditTypeFragment_ fragment_ = new ReEditTypeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
