/*
 * Each page reads the day span and device ids from its parent EventFragment at request time, so it
 * must be added as a child of that fragment. It sends them with its type and page number, and the
 * reply either replaces the list (page 1) or appends to it. Pull-to-refresh, refresh and the first
 * load ask for page 1; load-more asks for the page after the last one that succeeded. Deletions in
 * the viewer come back as an activity result, go up to the parent and from there down to every
 * page, this one included. backImgUrl, being static, is a single value for all pages.
 */
package dormetro.iotviewapp.main.event.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libp.camera.data.data.DeviceEvent;
import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragEventTypeBinding;
import dormetro.iotviewapp.main.event.activity.EventViewAct;
import dormetro.iotviewapp.main.event.adapter.EventAdapter;

import talteto.iotview.com.ComBindFrag;

/**
 * One page of the event tab: the events of one type (position 0 all, 1 motion, 2 doorbell) of the
 * day and devices EventFragment has chosen, newest first, a page at a time; pull down to list them
 * again, up for older ones. A tap opens the event in EventViewAct, and what was deleted there
 * leaves the list.
 */
public class EventTypeFragment extends ComBindFrag<MasterFragEventTypeBinding> {

    /** The picture of the event EventViewAct showed last, whose row the picture returns to. */
    public static String backImgUrl;

    /**
     * Also the end test: a reply shorter than this means no older events remain.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_EVENT_VIEW = 1;
    /** The message type each page asks for ("" all). */
    private static final String[] TYPES = {"", "100", "104"};

    /**
     * Index into TYPES, so only 0 to 2; the no-argument constructor leaves it 0 until setPosition.
     */
    private int position;
    /**
     * The last page that loaded; it only moves when a reply succeeds.
     */
    private int page = 1;
    private final ArrayList<DeviceEvent> events = new ArrayList<>();
    private EventAdapter adapter;

    public EventTypeFragment() {
    }

    public EventTypeFragment(int position) {
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_event_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new EventAdapter(events, (ComMainAct) requireActivity());
        adapter.setOnItemClickListener((a, view, index) -> openEvent(view, index));
        binding.rvEventType.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvEventType.setAdapter(adapter);
        binding.srlEventType.setOnRefreshListener(layout -> load(1));
        // Load-more asks for the page after the last loaded one, so after pages 1 and 2 it asks
        // for 3.
        binding.srlEventType.setOnLoadMoreListener(layout -> load(page + 1));
        load(1);
    }

    /** Lists the events again from the newest, once the page has its view. */
    public void refresh() {
        // Before initView the binding is null and nothing is sent; initView loads page 1 itself.
        if (binding != null) {
            load(1);
        }
    }

    private void load(int pageToLoad) {
        // The cast holds only while this page is a child of EventFragment.
        EventFragment tab = (EventFragment) getParentFragment();
        User user = ((ComMainAct) requireActivity()).getUser();
        HttpObserver observer = new HttpObserver(getActivity(), false) {
            @Override
            public void onNext(@NonNull HttpBody body) {
                super.onNext(body);
                // A reply that arrives after the view is gone touches nothing.
                if (binding == null) {
                    return;
                }
                // Both are stopped because the same observer serves refresh and load-more.
                binding.srlEventType.finishRefresh();
                binding.srlEventType.finishLoadMore();
                if (body.code != 0) {
                    if (body.code != -401) {
                        UtilToast.show(getString(R.string.http_code_other_1));
                    }
                    return;
                }
                List<DeviceEvent> found = UtilGson.fromJsonList(body.data, DeviceEvent.class);
                // Page 1 replaces the list; any other page is appended to it.
                if (pageToLoad == 1) {
                    events.clear();
                }
                events.addAll(found);
                // Set only after success, so a failed load-more asks for the same page next time.
                page = pageToLoad;
                // 20 events leave load-more on; 7 mark the end.
                binding.srlEventType.setNoMoreData(found.size() < PAGE_SIZE);
                adapter.notifyDataSetChanged();
            }
        };
        disposables.add(observer);
        // Read at request time, so a day changed between requests applies to the next one.
        long[] span = tab.getDaySpan();
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceMessages(
                UtilAes.encrypt(String.valueOf(user.getId())), UtilAes.encrypt(tab.getDeviceIds()), UtilAes.encrypt(TYPES[position]),
                UtilAes.encrypt(String.valueOf(span[0])), UtilAes.encrypt(String.valueOf(span[1])),
                UtilAes.encrypt(String.valueOf(pageToLoad)), UtilAes.encrypt(String.valueOf(PAGE_SIZE))), observer, 1);
    }

    /** The viewer pages through this list from the event tapped; its picture grows out of the row. */
    private void openEvent(View row, int index) {
        ComMainAct act = (ComMainAct) requireActivity();
        Intent intent = new Intent(act, EventViewAct.class);
        // The viewer gets the whole list and the tapped index, so it can move beyond the tapped
        // event.
        intent.putExtra("EXTRA_ALBUM_DATA", new ArrayList<>(events));
        intent.putExtra("EXTRA_USER_DEVICE", new ArrayList<Object>(act.getDeviceList()));
        intent.putExtra("EXTRA_ALBUM_POS", index);
        View snap = row.findViewById(R.id.iv_rv_event_snap);
        // This name must match the one given to makeSceneTransitionAnimation below.
        snap.setTransitionName("event_view");
        // Cleared so a value left from an earlier opening cannot pick the return row.
        backImgUrl = null;
        // The callback sits on the activity, so the page that opened the viewer last owns it.
        act.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // on the way back: the row of the event the viewer showed last, if it is in sight
                if (backImgUrl == null || binding == null) {
                    return;
                }
                // The default mapping is dropped; if no loaded row matches, the map stays empty.
                sharedElements.clear();
                for (int i = 0; i < events.size(); i++) {
                    // getViewByPosition gives null for rows not laid out, so an event scrolled out
                    // of sight is skipped.
                    View view = adapter.getViewByPosition(i, R.id.iv_rv_event_snap);
                    if (backImgUrl.equals(events.get(i).imgUrl) && view != null) {
                        sharedElements.put(names.get(0), view);
                        break;
                    }
                }
                // Reset so a later transition of the activity keeps its own mapping.
                backImgUrl = null;
            }
        });
        startActivityForResult(intent, REQUEST_EVENT_VIEW, ActivityOptionsCompat.makeSceneTransitionAnimation(act, snap, "event_view").toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data is read as deletions, and the JSON goes to the parent so
        // every page drops them.
        if (requestCode == REQUEST_EVENT_VIEW && resultCode == 2 && data != null) {
            ((EventFragment) getParentFragment()).removeEvents(data.getStringExtra("EXTRA_DELETE_JSON"));
        }
    }

    /** deleted: the events deleted in the viewer, [{uid, did, createDate}]. */
    void removeEvents(String deleted) {
        for (JsonElement element : JsonParser.parseString(deleted).getAsJsonArray()) {
            JsonObject gone = element.getAsJsonObject();
            // An event goes only when uid, did and createDate all equal the entry's; every
            // matching event is removed.
            events.removeIf(event -> event.uid == gone.get("uid").getAsLong() && event.did == gone.get("did").getAsLong()
                    && event.createDate == gone.get("createDate").getAsLong());
        }
        // A page whose view is not built yet still has its list trimmed, but has no adapter to
        // notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
