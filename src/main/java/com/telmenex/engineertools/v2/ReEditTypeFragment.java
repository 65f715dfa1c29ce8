/*
 * Lets the user choose replacement details for one old terminal on a ticket: a new terminal, new
 * 2G/3G SIMs and an install location, depending on a replacement type of 0 (terminal only), 1
 * (SIMs only) or 2 (both). Each choice becomes a ReEdit entry in reEditList, whose own type is 0
 * for a terminal, 1 for a SIM and 2 for a location; a new pick replaces any earlier entry of the
 * same type, and for SIMs the same old SIM id. The chooser screens report back through the
 * onTerminalChoosed and onSimChoosed callbacks, and the location comes from a dialog filtered by
 * the chosen terminal's model. On pause, once checkReEdit passes, the picks are written through
 * SharePreferenceUtil under per-terminal keys, and the per-ticket map is written as JSON; onCreate
 * rebuilds the entries from these keys when the cached type matches. Next stores reEditList in the
 * map under the old terminal id and opens the photo screen.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.ReEditList;
import com.telmenex.engineertools.v2.model.SimResponse;
import com.telmenex.engineertools.v2.model.TerminalResponse;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 选择设备维修拆装类型Fragment
 * 填写设备或者卡的替换信息
 */
@EFragment(R.layout.fragment_v2_fill_repair_type)
public class ReEditTypeFragment extends BackFragment implements View.OnClickListener {

	public static final String TAG = ReEditTypeFragment.class.getName();

	/**
	 * 构造函数
	 *
	 * @param reEditType 拆装类型
	 * @param oldTerminal 原设备信息
	 * @return 维修填写界面Fragment
	 */
	public static ReEditTypeFragment newInstance(int reEditType, TicketDetail.ReTerminal oldTerminal, TicketDetail ticketDetail) {
		// Instantiates the AndroidAnnotations subclass, which binds the @ViewById views and the
		// @Click handler. The fields are set directly rather than through arguments, so after
		// recreation they come back only through onSaveInstanceState.
		ReEditTypeFragment fragment = new ReEditTypeFragment_();
		fragment.reEditType = reEditType;
		fragment.oldTerminal = oldTerminal;
		fragment.ticketDetail = ticketDetail;
		return fragment;
	}

	/**
	 * 拆装界面拆装类型
	 */
	private int reEditType = -1;

	/**
	 * 旧设备信息
	 */
	private TicketDetail.ReTerminal oldTerminal;

	/**
	 * 当前工单信息
	 */
	private TicketDetail ticketDetail;

	/**
	 * 工单填写信息
	 */
	private ReEditList reEditList;

	/**
	 * 保存所有的替换信息
	 */
	private HashMap<Integer, ReEditList> reEditListMap = new HashMap<>();

	/**
	 * 所选择的设备信息
	 */
	private TerminalResponse terminalResponse;

	/**
	 * 所选的2G卡ICCID
	 */
	private SimResponse sim2g;

	/**
	 * 所选的3G卡ICCID
	 */
	private SimResponse sim3g;

	/**
	 * 所选的安装位置
	 */
	private String currentChooseInstallLocation;

	/**
	 * 如果更换卡，标记当前替换的是2G卡还是3G卡的id
	 */
	private int currentClickOldSimId;

	/**
	 * 底部显示不同的布局
	 */
	@ViewById(R.id.fragment_v2_fill_repair_type_ll_container)
	LinearLayout llReEditTypeContainer;

	/**
	 * 下一步按钮
	 */
	@ViewById(R.id.fragment_v2_fill_repair_type_next)
	TextView tvNext;

	/**
	 * Restores every field from the bundle when recreated. Otherwise it needs newInstance to have
	 * set ticketDetail and oldTerminal, because both are dereferenced to build the cache keys.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			reEditType = savedInstanceState.getInt("reEditType");
			oldTerminal = savedInstanceState.getParcelable("oldTerminal");
			ticketDetail = savedInstanceState.getParcelable("ticketDetail");
			reEditList = savedInstanceState.getParcelable("reEditList");
			terminalResponse = savedInstanceState.getParcelable("terminalResponse");
			sim2g = savedInstanceState.getParcelable("sim2g");
			sim3g = savedInstanceState.getParcelable("sim3g");
			currentChooseInstallLocation = savedInstanceState.getString("currentChooseInstallLocation");
			currentClickOldSimId = savedInstanceState.getInt("currentClickOldSimId");
			// The map was saved with putSerializable, so it comes back as a Serializable and is
			// cast. Only a non-empty map replaces the current contents.
			HashMap<Integer, ReEditList> reReEditMap = (HashMap<Integer, ReEditList>) savedInstanceState.getSerializable("reEditListMap");
			if (reReEditMap!=null && !reReEditMap.isEmpty()) {
				reEditListMap.clear();
				reEditListMap.putAll(reReEditMap);
			}
		} else {
			Gson gson = new Gson();  // 实例化Gson
			Type type = new TypeToken<HashMap<Integer, ReEditList>>() {}.getType(); // 获得要转换HashMap的类型

			// Reads the JSON map that onPause saved for this ticket. A null result, meaning
			// nothing was stored, is skipped by the next check.
			HashMap<Integer, ReEditList> cacheReeditMap = gson.fromJson(SharePreferenceUtil.get(getActivity(), "reedits" + ticketDetail.getTicket().getId()), type);
			if (cacheReeditMap!=null && !cacheReeditMap.isEmpty()) {
				reEditListMap.clear();
				reEditListMap.putAll(cacheReeditMap);
			}
			// Picks up any entries already stored for this old terminal, keyed by its id; the
			// result is null when there are none.
			reEditList = reEditListMap.get(oldTerminal.getId());

			String key = FillRepairTypeFragment.terminalCacheKey(ticketDetail.getTicket().getId(), oldTerminal.getId());
			int cacheReEditType = -1;
			// A missing or non-numeric stored type makes parseInt throw, which leaves -1 so the
			// cache is ignored.
			try {
				cacheReEditType = Integer.parseInt(SharePreferenceUtil.get(getActivity(), "reedittype.reedittype" + key));
			} catch (Exception ex) {}


			// Cached entries are reused only when the type saved with them equals the type
			// requested now; for example, cached 2 and requested 0 starts a fresh ReEditList. The
			// replace list is cleared and rebuilt from the individually stored picks, so it
			// matches the fields restored below.
			if (reEditList != null && cacheReEditType != -1 && cacheReEditType == reEditType) {
				reEditList.setReEditType(reEditType);
				reEditList.getReplace_list().clear();

				// These keys are per ticket and old terminal, e.g. "reedittype.sim2g102_5012".
				terminalResponse = gson.fromJson(SharePreferenceUtil.get(getActivity(), "reedittype.terminal" + key), TerminalResponse.class);
				sim2g = gson.fromJson(SharePreferenceUtil.get(getActivity(), "reedittype.sim2g" + key), SimResponse.class);
				sim3g = gson.fromJson(SharePreferenceUtil.get(getActivity(), "reedittype.sim3g" + key), SimResponse.class);
				currentChooseInstallLocation = SharePreferenceUtil.get(getActivity(), "reedittype.location" + key);

				// Rebuilds a type 0 entry that maps the old terminal id to the restored new
				// terminal.
				if (terminalResponse != null) {
					ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
					reEdit.setType(0);
					reEdit.setTerminal_id(oldTerminal.getId());
					reEdit.setNew_terminal_id(terminalResponse.getId());
					reEditList.getReplace_list().add(reEdit);
				}

				// The 2G and 3G picks each give one type 1 entry against the matching old SIM's
				// id, the same shape that onSimChoosed builds.
				if (sim2g != null) {
					ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
					reEdit.setType(1);
					reEdit.setSim_id(oldTerminal.getSim_2G().getId());
					reEdit.setNew_sim_id(sim2g.getId());
					reEditList.getReplace_list().add(reEdit);
				}

				if (sim3g != null) {
					ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
					reEdit.setType(1);
					reEdit.setSim_id(oldTerminal.getSim_3G().getId());
					reEdit.setNew_sim_id(sim3g.getId());
					reEditList.getReplace_list().add(reEdit);
				}

				// The type 2 entry stores the location number looked up by name; a name missing
				// from the vehicle's list gives -1.
				if (currentChooseInstallLocation != null && !"".equals(currentChooseInstallLocation)) {
					ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
					reEdit.setType(2);
					reEdit.setTerminal_id(oldTerminal.getId());
					reEdit.setNew_install_location(getLocationIDByName(currentChooseInstallLocation));
					reEditList.getReplace_list().add(reEdit);
				}
			} else {
				reEditList = new ReEditList();
				reEditList.setReEditType(reEditType);
			}
		}
	}

	/**
	 * Saves every field that onCreate reads back, under the same keys. The HashMap goes in as a
	 * Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("reEditType", reEditType);
		outState.putParcelable("oldTerminal", oldTerminal);
		outState.putParcelable("ticketDetail", ticketDetail);
		outState.putParcelable("reEditList", reEditList);
		outState.putParcelable("terminalResponse", terminalResponse);
		outState.putParcelable("sim2g", sim2g);
		outState.putParcelable("sim3g", sim3g);
		outState.putString("currentChooseInstallLocation", currentChooseInstallLocation);
		outState.putInt("currentClickOldSimId", currentClickOldSimId);
		outState.putSerializable("reEditListMap", reEditListMap);
	}

	/**
	 * 初始化按钮布局
	 */
	@AfterViews
	void initView() {
		// Gives the Next button a rounded background colored by ticket type; any other ticket type
		// leaves it without a fill color.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(12);
		if (ticketDetail.getTicket().getType() == TicketType.INSTALL.getIndex()) {
			gd.setColor(getResources().getColor(R.color.v2_ticket_install));
		} else if (ticketDetail.getTicket().getType() == TicketType.REPAIR.getIndex()){
			gd.setColor(getResources().getColor(R.color.v2_ticket_repair));
		}
		tvNext.setBackgroundDrawable(gd);

		// Type 0 builds the terminal row, type 1 one row per old SIM (3G only when present), and
		// type 2 both, appended to the container in that order. Any other value shows no rows.
		switch (reEditType) {
			case 0:   // 只填写设备信息，填写完信息，跳转到拍照界面
				initTerminal(true);
				break;
			case 1:  // 只填写卡信息，填写完信息，跳转到拍照界面
				initSim(oldTerminal.getSim_2G(), false);
				if (oldTerminal.getSim_3G() != null) {
					initSim(oldTerminal.getSim_3G(), true);
				}
				break;
			case 2:  // 填写设备信息，卡信息
				initTerminal(true);
				initSim(oldTerminal.getSim_2G(), false);
				if (oldTerminal.getSim_3G() != null) {
					initSim(oldTerminal.getSim_3G(), true);
				}
				break;
			default:
		}
	}

	/**
	 * 初始化填写设备的布局，
	 * 如果只有更换安装位置的更换类型，则不显示新设备编号
	 *
	 * @param needNumber 填写更换安装位置的更换类型时为false
	 */
	private void initTerminal(boolean needNumber) {
		// Because the container is passed as root, the row is attached and the call returns the
		// container itself. The following findViewById calls therefore search the whole container.
		View view = View.inflate(getActivity(), R.layout.fragment_v2_fill_repair_type_terminal, llReEditTypeContainer);
		TextView tvNewTerminal = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
		TextView tvInstallLocation = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_install_location);
		((TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_old_terminal_number)).setText(oldTerminal.getName());

		// Both text views route to onClick, which tells them apart by view id.
		tvNewTerminal.setOnClickListener(this);
		tvInstallLocation.setOnClickListener(this);
		// When needNumber is false the new-terminal row is hidden; initView always passes true.
		if (!needNumber) {
			view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tr_new_terminal).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tr_new_terminal).setVisibility(View.VISIBLE);
		}

		if (terminalResponse != null) {
			tvNewTerminal.setText(terminalResponse.getTerminal_name());
		}
		// Shows a restored location; a null location shows empty text.
		tvInstallLocation.setText(currentChooseInstallLocation);
	}

	/**
	 * 初始化填写卡的布局
	 *
	 * @param sim 旧卡信息
	 * @param is3g 布局显示的内容
	 */
	private void initSim(SimResponse sim, boolean is3g) {
		// Inflated without a root and added explicitly, so view is the row itself. This keeps each
		// lookup inside its own row when the 2G and 3G rows share the same ids.
		View view = View.inflate(getActivity(), R.layout.fragment_v2_fill_repair_type_sim, null);
		llReEditTypeContainer.addView(view);
		((TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_old_phone)).setText(sim.getIccid());
		TextView simView = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_new_phone);
		simView.setOnClickListener(this);
		// Stores the old SIM's id in the tag so onClick can record which card is being replaced.
		simView.setTag(sim.getId());
		// is3g selects which restored pick this row displays.
		if (is3g) {
			if (sim3g != null) {
				simView.setText(sim3g.getIccid());
			}
		} else {
			if (sim2g != null) {
				simView.setText(sim2g.getIccid());
			}
		}
	}

	/**
	 * Persists only when checkReEdit passes, so a partial selection is not written and a toast may
	 * appear as the screen pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 如果填写了信息，则进行保存设备、拆装类型、卡
		if (checkReEdit()) {
			Gson gson = new Gson();  // 实例化Gson
			String terminal = gson.toJson(terminalResponse);
			String sim2gJson = gson.toJson(sim2g);
			// A missing 3G pick is written as an empty string instead of the "null" text that Gson
			// produces.
			String sim3gJson = "";
			if (this.sim3g != null) {
				sim3gJson = gson.toJson(this.sim3g);
			}
			String key = FillRepairTypeFragment.terminalCacheKey(ticketDetail.getTicket().getId(), oldTerminal.getId());

			// The type is stored as text and read back with parseInt in onCreate.
			SharePreferenceUtil.put(getActivity(), "reedittype.reedittype" + key, "" + reEditType);
			SharePreferenceUtil.put(getActivity(), "reedittype.terminal" + key, terminal);
			SharePreferenceUtil.put(getActivity(), "reedittype.sim2g" + key, sim2gJson);
			SharePreferenceUtil.put(getActivity(), "reedittype.sim3g" + key, sim3gJson);
			SharePreferenceUtil.put(getActivity(), "reedittype.location" + key, currentChooseInstallLocation);

			// The whole per-ticket map is written, including entries stored for other old
			// terminals. The current reEditList is in it only after toNext has put it there.
			String str = gson.toJson(reEditListMap);
			SharePreferenceUtil.put(getActivity(), "reedits" + ticketDetail.getTicket().getId(), str);
		}
	}

	/**
	 * 检查必须填写的信息是否填写完整
	 *
	 * @return 是否填写完整
	 */
	private boolean checkReEdit() {
		// Indexes the replace list by entry type, then requires entries 0 and 2 for reEditType 0,
		// entry 1 for type 1, and all three for type 2. For example, type 2 with only a terminal
		// chosen fails at the entry 1 check with the new-card toast. Each failure shows its toast
		// and returns false.
		boolean result = false;
		if (reEditList == null) {
			ToastUtil.showShortToast(getActivity(), "请填写更换信息");
		} else {
			// Later entries overwrite earlier ones of the same type here, so only whether a type
			// is present matters.
			HashMap<Integer, ReEditList.ReEdit> temporaryReedits = new HashMap<>();
			for (ReEditList.ReEdit reEdit : reEditList.getReplace_list()) {
				temporaryReedits.put(reEdit.getType(), reEdit);
			}
			switch (reEditType) {
				case 0:
					if (temporaryReedits.get(0) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新设备");
						return result;
					}
					if (temporaryReedits.get(2) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新安装位置");
						return result;
					}
					break;
				case 1:
					if (temporaryReedits.get(1) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新卡");
						return result;
					}
					break;
				case 2:
					if (temporaryReedits.get(0) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新设备");
						return result;
					}
					if (temporaryReedits.get(1) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新卡");
						return result;
					}
					if (temporaryReedits.get(2) == null) {
						ToastUtil.showShortToast(getActivity(), "请填写新安装位置");
						return result;
					}
				// Case 2 runs on into the empty default, so every passing case reaches result =
				// true; unknown types pass once reEditList exists.
				default:
			}
			result = true;
		}
		return result;
	}

	/**
	 * 点击下一步按钮，跳转到拍照界面
	 * 将替换信息保存到HashMap中
	 */
	@Click(R.id.fragment_v2_fill_repair_type_next)
	void toNext() {
		// Stores this terminal's entries in the shared map before navigating, so the next onPause
		// writes them into the per-ticket JSON.
		if (checkReEdit()) {
			reEditListMap.put(oldTerminal.getId(), reEditList);
			// 仅填写卡信息的时候，拍照终端型号为旧设备型号，该字段为非空
			String terminalName;
			// Type 1 never picks a terminal, so the old name is used. For types 0 and 2,
			// checkReEdit has required a terminal entry, which is always added together with
			// terminalResponse.
			if (reEditType == 1) {
				terminalName = oldTerminal.getName();
			} else {
				terminalName = terminalResponse.getTerminal_name();
			}
			int terminalId = oldTerminal.getId();
			// replace together with addToBackStack lets Back return to this screen.
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.frameLayout_activity_body_container, ReEditPhotoFragment.newInstance(ticketDetail, terminalName, terminalId), ReEditPhotoFragment.TAG)
					.addToBackStack(null)
					.commit();
		}
	}

	/**
	 * Dispatches by view id: the terminal and SIM rows open chooser screens with a callback, and
	 * the location row opens a single-choice dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number:  // 跳转到选择设备界面
				Log.i(TAG, "to choose terminal:");
				ChooseTerminalFragment fragment = ChooseTerminalFragment.newInstance(onTerminalChoosed);
				this.getFragmentManager()
						.beginTransaction()
						.replace(R.id.frameLayout_activity_body_container,
								fragment,
								ChooseTerminalFragment.TAG)
						.addToBackStack(null)
						.commit();
				break;
			case R.id.fragment_v2_fill_repair_type_terminal_tv_install_location:  // 跳转到选择安装位置的对话框
				Log.i(TAG, "to choose install location");
				// Locations are filtered by the chosen terminal's model, so a terminal must be
				// picked first.
				if (terminalResponse == null) {
					ToastUtil.showShortToast(getActivity(), "请先选择设备");
					break;
				}
				String model = terminalResponse.getModel();
				final String[] locations = filterInstallLocationByModel(model);
				// The dialog shows index 0 as checked, but nothing is recorded until an item is
				// tapped.
				new AlertDialog.Builder(getActivity())
						.setTitle("选择安装位置")                                // 设置标题
						.setSingleChoiceItems(locations, 0, new DialogInterface.OnClickListener() {   //选项的点击事件
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, locations[which]);
								currentChooseInstallLocation = locations[which];
								ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
								reEdit.setType(2);
								reEdit.setTerminal_id(oldTerminal.getId());
								reEdit.setNew_install_location(getLocationIDByName(currentChooseInstallLocation));
								// Collects the existing type 2 entries first and then removes
								// them, so exactly one location entry remains.
								ArrayList<ReEditList.ReEdit> reEdits = new ArrayList<>();
								for (ReEditList.ReEdit r : reEditList.getReplace_list()) {
									if (r.getType() == reEdit.getType()) {
										reEdits.add(r);
									}
								}
								reEditList.getReplace_list().removeAll(reEdits);
								reEditList.getReplace_list().add(reEdit);
								((TextView) v).setText(currentChooseInstallLocation);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", null)                        //设置一个NegativeButton     //显示
						.show();
				break;
			case R.id.fragment_v2_fill_repair_type_sim_tv_new_phone: {   // 跳转到选择卡界面
				Log.i(TAG, "to choose sim");
				// Reads the old SIM's id that initSim put in the tag, unboxed from Integer.
				currentClickOldSimId = (int) v.getTag();
				ChooseSimFragment simFragment = ChooseSimFragment.newInstance(onSimChoosed);
				this.getFragmentManager()
						.beginTransaction()
						.replace(R.id.frameLayout_activity_body_container,
								simFragment,
								ChooseSimFragment.TAG)
						.addToBackStack(null)
						.commit();
				break;
			}
		}
	}

	/**
	 * 选择设备的监听函数
	 */
	private ChooseTerminalFragment.OnTerminalChoosed onTerminalChoosed = new ChooseTerminalFragment.OnTerminalChoosed() {
		// Keeps the returned terminal for display and persistence, and swaps any earlier type 0
		// entry for one that maps the old terminal id to the new one.
		@Override
		public void choosed(TerminalResponse terminalResponse) {
			Log.d(TAG, terminalResponse.getTerminal_name());
			ReEditTypeFragment.this.terminalResponse = terminalResponse;
			ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
			reEdit.setType(0);
			reEdit.setTerminal_id(oldTerminal.getId());
			reEdit.setNew_terminal_id(terminalResponse.getId());
			ArrayList<ReEditList.ReEdit> reEdits = new ArrayList<>();
			for (ReEditList.ReEdit r : reEditList.getReplace_list()) {
				if (r.getType() == reEdit.getType()) {
					reEdits.add(r);
				}
			}
			reEditList.getReplace_list().removeAll(reEdits);
			reEditList.getReplace_list().add(reEdit);
		}
	};

	/**
	 * 选择卡的监听函数
	 */
	private ChooseSimFragment.OnSimChoosed onSimChoosed = new ChooseSimFragment.OnSimChoosed() {
		@Override
		public void choosed(SimResponse simResponse) {
			Log.d(TAG, simResponse.toString());
			// A tag equal to the old 2G id means the 2G row; any other id is treated as 3G.
			if (currentClickOldSimId == oldTerminal.getSim_2G().getId()) {
				sim2g = simResponse;
			} else {
				sim3g = simResponse;
			}
			ReEditList.ReEdit reEdit = new ReEditList.ReEdit();
			reEdit.setType(1);
			reEdit.setSim_id(currentClickOldSimId);
			reEdit.setNew_sim_id(simResponse.getId());
			ArrayList<ReEditList.ReEdit> reEdits = new ArrayList<>();
			for (ReEditList.ReEdit r : reEditList.getReplace_list()) {
				// Only the entry for the same old SIM is replaced, so the 2G and 3G picks coexist
				// as two type 1 entries. For example, old ids 7 and 9 each keep their own entry.
				if (r.getType() == reEdit.getType() && r.getSim_id() == reEdit.getSim_id()) {
					reEdits.add(r);
				}
			}
			reEditList.getReplace_list().removeAll(reEdits);
			reEditList.getReplace_list().add(reEdit);
		}
	};

	/**
	 * 过滤出可安装的位置
	 *
	 * @param model 型号
	 * @return 所属终端的安装位置
	 */
	private String[] filterInstallLocationByModel(String model) {
		final ArrayList<String> filteredInstallLocations = new ArrayList<>();

		for (TicketDetail.Vehicle.InstallLocation installLocation : ticketDetail.getVehicle().getInstall_locations()) {
			for (String modelName : installLocation.getTerminal_models()) {
				if (model.contentEquals(modelName)) {
					filteredInstallLocations.add(installLocation.getLocation_name());
					break;
				}
			}
		}
		String[] installLocations = new String[filteredInstallLocations.size()];
		return filteredInstallLocations.toArray(installLocations);
	}

	/**
	 * 根据名称翻译传输值
	 *
	 * @param name 名称
	 * @return  传输值
	 */
	private int getLocationIDByName(String name) {
		// Returns the number of the first location whose name matches, or -1 when none does.
		for (TicketDetail.Vehicle.InstallLocation installLocation : ticketDetail.getVehicle().getInstall_locations()) {
			if (installLocation.getLocation_name().contentEquals(name)) {
				return installLocation.getLocation_number();
			}
		}
		return -1;
	}

	/**
	 * 获取当前缓存的所有替换信息
	 * @param context 上下文
	 * @param ticketId 工单id
	 * @return 所有替换信息
	 */
	public static HashMap<Integer, ReEditList> getCacheReEdit(Context context, int ticketId) {
		// Decodes the map that onPause wrote for the ticket; the result is null when nothing was
		// stored.
		Gson gson = new Gson();  // 实例化Gson
		Type type = new TypeToken<HashMap<Integer, ReEditList>>() {}.getType(); // 获得要转换HashMap的类型
		return gson.fromJson(SharePreferenceUtil.get(context, "reedits" + ticketId), type);
	}

	/**
	 * 清空当前缓存的更换信息
	 * @param context 上下文
	 * @param ticketId 工单id
	 */
	public static void removeCacheReEdit(Context context, int ticketId) {
		// Same keys that onPause writes, for each old terminal in the cached map.
		HashMap<Integer, ReEditList> reEditListMap = getCacheReEdit(context, ticketId);
		// A null map skips the per-terminal removals, but the map key itself is still removed
		// below.
		if (reEditListMap != null) {
			// Each key is an old terminal id, unboxed from the Integer key that toNext stored.
			for (int terminalId : reEditListMap.keySet()) {
				String key = FillRepairTypeFragment.terminalCacheKey(ticketId, terminalId);
				SharePreferenceUtil.remove(context, "reedittype.reedittype" + key);
				SharePreferenceUtil.remove(context, "reedittype.terminal" + key);
				SharePreferenceUtil.remove(context, "reedittype.sim2g" + key);
				SharePreferenceUtil.remove(context, "reedittype.sim3g" + key);
				SharePreferenceUtil.remove(context, "reedittype.location" + key);
			}
		}
		SharePreferenceUtil.remove(context, "reedits" + ticketId);
	}
}
