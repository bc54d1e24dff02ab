/*
 * Keeps the day and the device filter that every event page reads, and tells the pages to list
 * again whenever either changes. Each EventTypeFragment in the pager calls getDaySpan and
 * getDeviceIds each time it loads, so a change here reaches a page on its next request. The date
 * button asks the server for the days that have events and feeds them to a wheel picker. The
 * device button builds a sectioned list from the activity's devices. Deletions reported by one
 * page come back through removeEvents and are passed on to every page.
 */
package dormetro.iotviewapp.main.event.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilTime;
import libp.camera.tool.UtilToast;
import libp.camera.ui.wheel.data.DataWheelDate;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.data.EventSection;
import dormetro.iotviewapp.main.databinding.MasterDialogEventOfEquipmentBinding;
import dormetro.iotviewapp.main.databinding.MasterFragEventBinding;
import dormetro.iotviewapp.main.event.adapter.EventDeviceAdapter;
import dormetro.iotviewapp.main.event.adapter.EventTypeAdapter;
import dormetro.iotviewapp.main.ui.dialog.DialogDate;

import talteto.iotview.com.ComBindFrag;

/**
 * The event tab: the events of one day (today at first, or one the date picker offers), of the
 * chosen devices (all at first), on three pages by type: all, motion, doorbell.
 */
public class EventFragment extends ComBindFrag<MasterFragEventBinding> implements View.OnClickListener {

    private EventTypeAdapter typeAdapter;
    /** The day shown, as UtilTime.getDayRange reads it ("yyyy.MM.dd"). */
    private String day;
    /** The ids of the devices whose events are shown, comma separated; "" for all of them. */
    private String deviceIds = "";
    private DialogDate dateDialog;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_event;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Set before the pager gets its adapter, since a page reads getDaySpan as soon as it
        // loads; Locale.ENGLISH keeps the text the same whatever the device locale.
        day = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date());
        binding.tvEventDate.setText(day);
        // The child fragment manager makes the pages children of this fragment, which is how their
        // getParentFragment reaches it.
        typeAdapter = new EventTypeAdapter(getChildFragmentManager());
        binding.vpEvent.setAdapter(typeAdapter);
        binding.vpEvent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // All five views share onClick, which tells them apart by identity.
        View[] clickable = {binding.tvEventDate, binding.ivEventEquipment, binding.tvEventTabAll, binding.tvEventTabMotion, binding.tvEventTabCall};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
        // once the tabs are laid out, for the indicator's place
        binding.tvEventTabAll.post(() -> {
            // binding is null once the view is gone, so a post that runs after that does nothing.
            if (binding != null) {
                showTab(binding.vpEvent.getCurrentItem());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tab tap only moves the pager; the marking and indicator then follow through
        // onPageSelected.
        if (v == binding.tvEventTabAll) {
            binding.vpEvent.setCurrentItem(0);
        } else if (v == binding.tvEventTabMotion) {
            binding.vpEvent.setCurrentItem(1);
        } else if (v == binding.tvEventTabCall) {
            binding.vpEvent.setCurrentItem(2);
        } else if (v == binding.tvEventDate) {
            loadDates();
        } else if (v == binding.ivEventEquipment) {
            showDeviceDialog();
        }
    }

    /** The first and last second of the day shown. */
    public long[] getDaySpan() {
        try {
            long[] range = UtilTime.getDayRange(day);
            // Each bound is divided by 1000 for seconds; integer division drops the rest, so a
            // bound of 1,500 becomes 1.
            return new long[]{range[0] / 1000, range[1] / 1000};
        } catch (ParseException e) {
            // The parse failure leaves unchecked, so callers such as the pages' load need no
            // catch.
            throw new IllegalStateException(e);
        }
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    /** Each page lists its events again, for the day and devices now chosen. */
    private void refreshPages() {
        // Every page is asked, including those off screen; refresh itself skips a page whose view
        // is not built yet.
        for (int i = 0; i < typeAdapter.getCount(); i++) {
            typeAdapter.getFragment(i).refresh();
        }
    }

    /** The events deleted in the viewer leave every page. */
    void removeEvents(String deleted) {
        // The page that got the viewer's result is in this loop too, so its own list is trimmed
        // here as well.
        for (int i = 0; i < typeAdapter.getCount(); i++) {
            typeAdapter.getFragment(i).removeEvents(deleted);
        }
    }

    /** The tab of the page is marked and the indicator moves under it. */
    private void showTab(int position) {
        View[] tabs = {binding.tvEventTabAll, binding.tvEventTabMotion, binding.tvEventTabCall};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        View tab = tabs[position];
        // Centres the indicator under the tab: a tab at x 100 and 200 wide with a 40 wide
        // indicator puts it at 100 + (200 - 40) / 2 = 180.
        binding.vEventTabIndicator.setX(tab.getX() + (tab.getWidth() - binding.vEventTabIndicator.getWidth()) / 2f);
    }

    /** The days that have events of the chosen devices, offered in the date picker. */
    private void loadDates() {
        User user = ((ComMainAct) requireActivity()).getUser();
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(@NonNull HttpBody body) {
                super.onNext(body);
                // A reply after the view is gone is dropped; code -401 gets no toast and any other
                // failure gets the general one.
                if (body.code == 0 && binding != null) {
                    showDateDialog(UtilGson.fromJsonList(body.data, String.class));
                } else if (body.code != -401) {
                    UtilToast.show(getString(R.string.http_code_other_1));
                }
            }
        };
        disposables.add(observer);
        // The current device filter goes with the request, and every argument, the empty one
        // included, passes through UtilAes.encrypt.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceMessageDates(
                UtilAes.encrypt(String.valueOf(user.getId())), UtilAes.encrypt(deviceIds), UtilAes.encrypt("")), observer, 1);
    }

    /** dates: "yyyy-MM-dd", oldest first. */
    private void showDateDialog(List<String> dates) {
        // With no days the user gets a toast and no picker opens.
        if (dates.isEmpty()) {
            UtilToast.show(getString(R.string.event_none));
            return;
        }
        ArrayList<DataWheelDate> years = new ArrayList<>();
        for (String date : dates) {
            String[] ymd = date.split("-");
            int year = Integer.parseInt(ymd[0]);
            // Years are grouped by comparing with the last one added, so this relies on the list
            // being sorted; the same year out of order would be added twice.
            if (years.isEmpty() || years.get(years.size() - 1).year != year) {
                years.add(new DataWheelDate(year));
            }
            // Month and day parts are 1-based text and the lists 0-based, so a month part of 7 and
            // a day part of 5 mark months index 6 and that month's days index 4.
            DataWheelDate.Month month = years.get(years.size() - 1).months.get(Integer.parseInt(ymd[1]) - 1);
            month.hasData = true;
            month.days.get(Integer.parseInt(ymd[2]) - 1).hasData = true;
        }
        // The dialog is built once and reused on later openings.
        if (dateDialog == null) {
            dateDialog = new DialogDate(true);
        }
        // The first second of the day now shown goes along with the dates.
        dateDialog.setDates(years, getDaySpan()[0]);
        dateDialog.setViewClick(v -> {
            // day and its label change before refreshPages, since the pages read the span when
            // they load.
            day = dateDialog.getSelectedDate();
            binding.tvEventDate.setText(day);
            dateDialog.dismiss();
            refreshPages();
        });
        // A tap while the dialog is still attached does not show it twice, though its dates and
        // click handler are still replaced above.
        if (!dateDialog.isAdded()) {
            dateDialog.show(getChildFragmentManager(), DialogDate.class.getName());
        }
    }

    /** The account's devices, own and shared, to choose those whose events are shown. */
    private void showDeviceDialog() {
        // Sections are rebuilt on every opening, so earlier choices come back only through
        // deviceIds.
        List<EventSection> sections = new ArrayList<>();
        for (int role = 0; role <= 1; role++) {
            sections.add(new EventSection(true, getString(role == 0 ? R.string.lbl_my_devices : R.string.lbl_shared_devices), false, null));
            for (Object item : ((ComMainAct) requireActivity()).getDeviceList()) {
                UserDevice device = (UserDevice) item;
                // Two passes over the same list put devices with isHost true under the first
                // header and the rest under the second.
                if (device.isHost() == (role == 0)) {
                    String id = String.valueOf(device.device.getId());
                    // Commas around both sides make the match whole ids only: with deviceIds
                    // "12,345", ",12,345," holds ",345," but not ",34,", and with deviceIds "" no
                    // id is ever marked.
                    sections.add(new EventSection(false, String.valueOf(role), ("," + deviceIds + ",").contains("," + id + ","), device));
                }
            }
        }
        Dialog dialog = new Dialog(requireContext(), R.style.TranslateDialog);
        MasterDialogEventOfEquipmentBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.master_dialog_event_of_equipment, null, false);
        EventDeviceAdapter adapter = new EventDeviceAdapter(sections);
        adapter.setOnItemClickListener((a, view, position) -> {
            EventSection section = sections.get(position);
            // A header is never marked; an item flips between chosen and not.
            section.isSelected = !section.isSelected && !section.isHeader();
            a.notifyItemChanged(position);
        });
        dialogBinding.rvDialogEventEquipment.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogBinding.rvDialogEventEquipment.setAdapter(adapter);
        dialogBinding.tvDialogEventEquipmentCancel.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.tvDialogEventEquipmentConfirm.setOnClickListener(v -> {
            // none chosen shows them all
            StringBuilder ids = new StringBuilder();
            for (EventSection section : sections) {
                if (section.isSelected) {
                    // Chosen ids are joined with commas, so choosing 12 and 345 gives "12,345".
                    ids.append(ids.length() == 0 ? "" : ",").append(section.dataBean.device.getId());
                }
            }
            // Only confirm writes deviceIds; cancel leaves the filter as it was.
            deviceIds = ids.toString();
            dialog.dismiss();
            refreshPages();
        });
        dialog.setContentView(dialogBinding.getRoot());
        // The dialog sits at the bottom, full width, as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
