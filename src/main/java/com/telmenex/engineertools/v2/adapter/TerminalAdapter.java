/*
 * Builds the editable terminal rows of an install ticket form. The constructor expands each
 * InstallCount into count rows, and in parallel builds allTerminals, which holds one blank
 * InstallTicket.Terminal per row carrying that row's model, so the two lists line up by position.
 * getView binds each row and wires clicks to pickers for the terminal, the 2G and 3G SIMs, the
 * install location and the photos. The pickers' callbacks write into the shared Terminal objects
 * and update that row's views directly. getFilledTerminals returns the live list,
 * setFilledTerminals replaces its contents, and isTerminalsValid checks the per-model counts
 * against the caller's original counts.
 */
package com.telmenex.engineertools.v2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.ChooseSimFragment;
import com.telmenex.engineertools.v2.ChooseTerminalFragment;
import com.telmenex.engineertools.v2.FillTicketInfoFragment;
import com.telmenex.engineertools.v2.InstallPhotoFragment;
import com.telmenex.engineertools.v2.InstallTicketPhotoActivity;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.SimResponse;
import com.telmenex.engineertools.v2.model.TerminalResponse;
import com.telmenex.engineertools.v2.model.TicketDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class TerminalAdapter extends BaseAdapter {

	private FillTicketInfoFragment fillTicketInfoFragment;
	private Context context;
	private ArrayList<TicketDetail.Vehicle.InstallLocation> installLocations;
	/**
	 * Keeps the caller's unexpanded list; isTerminalsValid compares against it.
	 */
	private ArrayList<TicketDetail.InstallTicket.InstallCount> oriInstallTerminals;
	/**
	 * Holds the same InstallCount object repeated once per unit. For example, "k6" with count 2
	 * and another model with count 1 give three rows: [k6, k6, other].
	 */
	private ArrayList<TicketDetail.InstallTicket.InstallCount> installTerminals;
	/**
	 * Holds the per-row data that the user edits, at the same index as installTerminals.
	 */
	private ArrayList<InstallTicket.Terminal> allTerminals;

	public TerminalAdapter(Context context, FillTicketInfoFragment fillTicketInfoFragment,
			ArrayList<TicketDetail.InstallTicket.InstallCount> installTerminals,
			ArrayList<TicketDetail.Vehicle.InstallLocation> installLocations) {
		super();
		this.context = context;
		this.installLocations = installLocations;
		this.fillTicketInfoFragment = fillTicketInfoFragment;
		this.oriInstallTerminals = installTerminals;

		this.installTerminals = new ArrayList<>();
		this.allTerminals = new ArrayList<>();
		// A null list gives zero rows, and a count of 0 or less adds no rows for that model.
		if (null != installTerminals) {
			for (TicketDetail.InstallTicket.InstallCount installTerminal : installTerminals) {
				for (int j = 0; j < installTerminal.getCount(); j++) {
					this.installTerminals.add(installTerminal);
					InstallTicket.Terminal terminal = new InstallTicket.Terminal();
					terminal.setTerminalModel(installTerminal.getTerminal_model());
					this.allTerminals.add(terminal);
				}
			}
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getCount() {
		return this.installTerminals.size();
	}

	@Override
	public TicketDetail.InstallTicket.InstallCount getItem(int pos) {
		return this.installTerminals.get(pos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_new_fill_terminal_item, parent,
					false);
			ViewHolder holder = new ViewHolder();

			holder.linearlayout_terminal_choose_terminal = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_terminal_choose_terminal);
			holder.textview_terminal_item_name = (TextView) convertView.findViewById(R.id.textview_terminal_item_name);

			holder.linearlayout_terminal_choose_sim = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_terminal_choose_sim);
			holder.linearlayout_terminal_choose_sim_3g = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_terminal_choose_sim_3g);
			holder.textview_terminal_item_SIM = (TextView) convertView.findViewById(R.id.textview_terminal_item_SIM);
			holder.textview_terminal_item_SIM_3G = (TextView) convertView.findViewById(R.id.textview_terminal_item_SIM_3G);

			holder.linearlayout_terminal_choose_position = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_terminal_choose_position);
			holder.textview_terminal_item_position = (TextView) convertView.findViewById(R.id.textview_terminal_item_position);
			holder.button_terminal_item_photo = (Button) convertView.findViewById(R.id.button_terminal_item_photo);
			holder.linearlayout_terminal_photo = (LinearLayout) convertView.findViewById(R.id.linearlayout_terminal_photo);

			convertView.setTag(holder);
		}

		// The tag is always set, either by the branch above or earlier when the view was first
		// created.
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		final TicketDetail.InstallTicket.InstallCount currentTerminal = this.getItem(position);
		// Captured as final by the click listeners below. The listeners are replaced on every
		// bind, so a recycled row's handlers always act on the terminal at its current position.
		final InstallTicket.Terminal theTerminal = allTerminals.get(position);
		holder.textview_terminal_item_name.setText(theTerminal.getTerminalName());
		holder.textview_terminal_item_name.setTag(theTerminal.getTerminalModel());
		holder.textview_terminal_item_position.setText(theTerminal.getLocationName());

		// A recycled row may still show another terminal's SIMs.
		holder.textview_terminal_item_SIM.setText("");
		holder.textview_terminal_item_SIM_3G.setText("");
		// A SIM typed "3g" goes to the 3G field, while a SIM typed "2g" or with no type goes to
		// the 2G field. Other types are shown nowhere. When several SIMs share a type, the last
		// one wins.
		if (!Util.isNullOrEmpty(theTerminal.getSims())) {
			for (InstallTicket.Sim sim : theTerminal.getSims()) {
				if (Util.isNullOrEmpty(sim.getSimType())) {
					// 无类型的SIM一律默认为2g
					holder.textview_terminal_item_SIM.setText(sim.getSimName());
				} else {
					if (sim.getSimType().contentEquals("3g")) {
						holder.textview_terminal_item_SIM_3G.setText(sim.getSimName());
					} else if (sim.getSimType().contentEquals("2g")) {
						holder.textview_terminal_item_SIM.setText(sim.getSimName());
					}
				}
			}

		}

		// The 3G picker is shown only for model "k6", compared case-insensitively. The check uses
		// the ordered model from the InstallCount, not the model of the terminal the user picked.
		if (currentTerminal.getTerminal_model().toLowerCase().contentEquals("k6")) {
			holder.linearlayout_terminal_choose_sim_3g.setVisibility(View.VISIBLE);
		} else {
			holder.linearlayout_terminal_choose_sim_3g.setVisibility(View.GONE);
		}

		// The photo indicator is shown only when the cached photos for this ticket pass the
		// terminal photo check.
		if (isTerminalAllPhotoTaked(theTerminal)) {
			holder.linearlayout_terminal_photo.setVisibility(View.VISIBLE);
		} else {
			holder.linearlayout_terminal_photo.setVisibility(View.GONE);
		}

		holder.linearlayout_terminal_choose_terminal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.startToChooseTerminal(context, new ChooseTerminalFragment.OnTerminalChoosed() {
					@Override
					public void choosed(TerminalResponse terminalResponse) {
						// Picking a terminal copies its id, name and model, then clears the
						// location below. This is needed because the allowed locations depend on
						// the model.
						theTerminal.setId(terminalResponse.getId());
						theTerminal.setTerminalName(terminalResponse.getTerminal_name());
						theTerminal.setTerminalModel(terminalResponse.getModel());
						holder.textview_terminal_item_name.setText(terminalResponse.getTerminal_name());
						// The model is stored on the name view's tag, and the location picker
						// reads it from there.
						holder.textview_terminal_item_name.setTag(terminalResponse.getModel());
						theTerminal.setLocation(0);
						theTerminal.setLocationName("");
						holder.textview_terminal_item_position.setText("");
						if (isTerminalAllPhotoTaked(theTerminal)) {
							holder.linearlayout_terminal_photo.setVisibility(View.VISIBLE);
						} else {
							holder.linearlayout_terminal_photo.setVisibility(View.GONE);
						}
					}
				});
			}
		});

		holder.linearlayout_terminal_choose_sim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.startToChooseSim(context, new ChooseSimFragment.OnSimChoosed() {
					@Override
					public void choosed(SimResponse simResponse) {
						// The SIM from this picker is typed "2g" and merged through
						// addSimForTerminal, which replaces any existing 2G SIM instead of adding
						// a second one.
						InstallTicket.Sim sim = new InstallTicket.Sim();
						sim.setId(simResponse.getId());
						sim.setSimName(simResponse.getIccid());
						sim.setSimType("2g");
						addSimForTerminal(theTerminal, sim);
						holder.textview_terminal_item_SIM.setText(simResponse.getIccid());
					}
				});

			}
		});

		holder.linearlayout_terminal_choose_sim_3g.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.startToChooseSim(context, new ChooseSimFragment.OnSimChoosed() {
					@Override
					public void choosed(SimResponse simResponse) {
						InstallTicket.Sim sim = new InstallTicket.Sim();
						sim.setId(simResponse.getId());
						sim.setSimName(simResponse.getIccid());
						sim.setSimType("3g");
						addSimForTerminal(theTerminal, sim);
						holder.textview_terminal_item_SIM_3G.setText(simResponse.getIccid());
					}
				});

			}
		});

		holder.linearlayout_terminal_choose_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of 0 means no terminal has been picked yet; choosing a location and taking
				// photos both require one.
				if (theTerminal.getId() == 0) {
					ToastUtil.showShortToast(context, "请先选择设备号");
				} else {
					final String[] locations = filterInstallLocationByModel(holder.textview_terminal_item_name.getTag().toString());
					new AlertDialog.Builder(context).setTitle("选择安装位置")
							.setSingleChoiceItems(locations, 0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// The location id is looked up by name; with duplicate names
									// the first match wins, and -1 is used when nothing matches.
									theTerminal.setLocation(getLocationIDByName(locations[which]));
									theTerminal.setLocationName(locations[which]);
									holder.textview_terminal_item_position.setText(locations[which]);
									dialogInterface.dismiss();

								}
							})
							.setNegativeButton("取消", null)
							.show();
				}

			}
		});

		holder.button_terminal_item_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (theTerminal.getId() == 0) {
					ToastUtil.showShortToast(context, "请先选择设备号");
				} else {
					// The live terminal list is pushed into installTicket first, so the photo
					// activity sees the current selections.
					fillTicketInfoFragment.installTicket.setTerminals(getFilledTerminals());
					InstallTicketPhotoActivity.startActivity(context, fillTicketInfoFragment.ticketDetail,
							fillTicketInfoFragment.installTicket);
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns the names of the locations whose terminal_models include the model, matched exactly
	 * and case-sensitively. The break lists each location at most once, even if it names the model
	 * twice.
	 */
	private String[] filterInstallLocationByModel(String model) {
		ArrayList<String> filtedInstallLocations = new ArrayList<String>();
		for (TicketDetail.Vehicle.InstallLocation location : this.installLocations) {
			for (String allowModel : location.getTerminal_models()) {
				if (model.contentEquals(allowModel)) {
					filtedInstallLocations.add(location.getLocation_name());
					break;
				}
			}
		}
		String[] locations = new String[filtedInstallLocations.size()];
		return filtedInstallLocations.toArray(locations);
	}

	private int getLocationIDByName(String name) {
		for (TicketDetail.Vehicle.InstallLocation loc : this.installLocations) {
			if (loc.getLocation_name().contentEquals(name)) {
				return loc.getLocation_number();
			}
		}
		return -1;
	}

	/**
	 * Returns true only when the fragment supplies a ticket id of 0 or more, a cached photo map
	 * exists for that id, and checkTerminalPhoto accepts it. In every other case it returns false.
	 */
	private boolean isTerminalAllPhotoTaked(InstallTicket.Terminal terminal) {
		int ticketId = -1;
		if (fillTicketInfoFragment != null && fillTicketInfoFragment.ticketDetail != null
				&& fillTicketInfoFragment.ticketDetail.getTicket() != null) {
			ticketId = fillTicketInfoFragment.ticketDetail.getTicket().getId();
		}
		if (ticketId >= 0) {
			HashMap<String, Photo> cachePhotoMap = InstallPhotoFragment.getCachePhoto(context, ticketId);
			if (null != cachePhotoMap && InstallPhotoFragment.checkTerminalPhoto(cachePhotoMap, terminal, ticketId)) {
				return true;
			}
		}
		return false;
	}

	class ViewHolder {
		public LinearLayout linearlayout_terminal_choose_terminal;
		public TextView textview_terminal_item_name;
		public LinearLayout linearlayout_terminal_choose_sim;
		public LinearLayout linearlayout_terminal_choose_sim_3g;
		public TextView textview_terminal_item_SIM;
		public TextView textview_terminal_item_SIM_3G;
		public LinearLayout linearlayout_terminal_choose_position;
		public TextView textview_terminal_item_position;
		public Button button_terminal_item_photo;
		public LinearLayout linearlayout_terminal_photo;
	}

	/**
	 * Keeps at most one SIM per type when SIMs are added only through this method. With no list
	 * yet, a new list is created holding the SIM. Otherwise, untyped SIMs are first set to "2g",
	 * the first SIM of the same type gets its id and name overwritten, and if there is none the
	 * SIM is appended.
	 */
	private void addSimForTerminal(InstallTicket.Terminal terminal, InstallTicket.Sim simToAdd) {
		if (terminal == null || simToAdd == null) {
			return;
		}
		if (terminal.getSims() == null) {
			terminal.setSims(new ArrayList<InstallTicket.Sim>());
			terminal.getSims().add(simToAdd);
		} else {
			boolean isUpdated = false;

			for (InstallTicket.Sim sim : terminal.getSims()) {
				if (Util.isNullOrEmpty(sim.getSimType())) {
					// 无类型的SIM一律默认是2g
					sim.setSimType("2g");
				}
				if (sim.getSimType().contentEquals(simToAdd.getSimType())) {
					sim.setId(simToAdd.getId());
					sim.setSimName(simToAdd.getSimName());
					isUpdated = true;
					break;
				}
			}

			if (!isUpdated) {
				terminal.getSims().add(simToAdd);
			}
		}
	}

	/**
	 * This is the adapter's own list, so any change a caller makes to it also changes what the
	 * rows show.
	 */
	public ArrayList<InstallTicket.Terminal> getFilledTerminals() {
		return this.allTerminals;
	}

	/**
	 * A null argument is ignored, and so is an empty list that differs from the current one.
	 * Contents are copied into the existing list, so lists obtained earlier from
	 * getFilledTerminals stay current. The refresh runs even when the lists are already equal.
	 */
	public void setFilledTerminals(ArrayList<InstallTicket.Terminal> terminals) {
		if (terminals == null) {
			return;
		}

		// ArrayList.equals compares element by element using Terminal.equals.
		if (!allTerminals.equals(terminals)) {
			if (terminals.size() == 0) {
				return;
			}
			if (allTerminals == null) {
				allTerminals = new ArrayList<>();
			} else {
				allTerminals.clear();
			}

			allTerminals.addAll(terminals);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * For each original InstallCount, counts the filled terminals whose model matches exactly. For
	 * example, "k6" with count 2 passes only if exactly two entries have model "k6". Because
	 * picking a terminal overwrites its model, picking one of another model makes the check fail.
	 */
	public boolean isTerminalsValid() {
		ArrayList<InstallTicket.Terminal> terminals = getFilledTerminals();
		if (terminals == null || oriInstallTerminals == null)
			return false;
		for (TicketDetail.InstallTicket.InstallCount ic : oriInstallTerminals) {
			int count = 0;
			for (InstallTicket.Terminal t : terminals) {
				if (t.getTerminalModel().contentEquals(ic.getTerminal_model())) {
					count++;
				}
			}
			if (count != ic.getCount()) {
				return false;
			}
		}
		return true;
	}
}
