/*
 * Wires FillRepairTicketFragment to its views through a notifier owned by each instance. onCreate
 * registers this object on that notifier, onCreateView keeps the root returned by the superclass,
 * and onViewCreated fires the notifier, so onViewChanged looks ids up under that root. The root is
 * the only shared state, and findViewById depends on it being set between onCreateView and
 * onDestroyView.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the view fields and the submit click, and then calls initView.
 * Instances must be created through this class for FillRepairTicketFragment to work.
 */
public final class FillRepairTicketFragment_
    extends FillRepairTicketFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so the registration in
        // init_ lands on onViewChangedNotifier_; the old one is put back right after
        // super.onCreate so objects created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so binding at those times would leave
        // the fields null.
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotation names no layout: the superclass inflates its own view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass returns no view, nothing is inflated here and every lookup returns
        // null.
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
        // Fires after super.onViewCreated, so the tree is complete; it fires again for each new
        // view, rebinding the fields to the new widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FillRepairTicketFragment_.FragmentBuilder_ builder() {
        return new FillRepairTicketFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a widget of another type at that id throws
        // ClassCastException.
        this.etAddress = ((EditText) hasViews.findViewById(R.id.fragment_v2_fill_repair_ticket_et_address));
        this.nslvRepairTerminals = ((NoneScrollableListView) hasViews.findViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals));
        {
            View view = hasViews.findViewById(R.id.fragment_v2_fill_repair_ticket_tv_submit);
            // A missing view is skipped silently, as the generated code does.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillRepairTicketFragment_.this.toUpload();
                    }

                }
                );
            }
        }
        // Runs last, so initView can rely on both fields and the submit listener.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FillRepairTicketFragment_.FragmentBuilder_, FillRepairTicketFragment>
    {


        @Override
        public FillRepairTicketFragment build() {
            FillRepairTicketFragment_ fragment_ = new FillRepairTicketFragment_();
            // Whatever arguments were put on the builder become the fragment's arguments before it
            // is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
