/*
 * Binds the tickets screen to TicketsFragment. onCreate registers this fragment on its own
 * view-change notifier, and onCreateView keeps the inflated root. onViewCreated fires the
 * notifier, so onViewChanged finds the ticket list and calls initView. No click listeners are
 * bound here. FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the view fields and then calls initView. Instances must be created
 * through this class for TicketsFragment to work.
 */
public final class TicketsFragment_
    extends TicketsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so init_ registers this fragment on its own notifier, then restored so later
        // registrations are unaffected.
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
            // attachToRoot is false: container only supplies layout parameters, and the fragment
            // manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_v2_tickets, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Released before super. findViewById then returns null until a new view is created.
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

    public static TicketsFragment_.FragmentBuilder_ builder() {
        return new TicketsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // lvTickets is null if the layout lacks this id, since findViewById searches only the root
        // view and a cast of null does not fail.
        this.lvTickets = ((ListView) hasViews.findViewById(R.id.fragment_v2_tickets_lv_tickets));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TicketsFragment_.FragmentBuilder_, TicketsFragment>
    {


        @Override
        public TicketsFragment build() {
            TicketsFragment_ fragment_ = new TicketsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
