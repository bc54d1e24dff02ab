/*
 * Picks one event name from a bottom, full-width list. Call setEvents and setViewClickListener
 * before the view is made, because neither refreshes a visible list. EventAdapter reads the events
 * and selectedIndex fields directly, and a tapped row becomes the new selectedIndex. Confirm
 * passes control to the listener, which then reads getSelectedIndex() and is responsible for
 * closing the dialog. Cancel only closes and does not reset selectedIndex, so a row tapped before
 * cancelling stays selected in this instance.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogEventBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom dialog that picks one event type for the playback lists: a row per name, the chosen row
 * in the accent colour; the confirm button hands over to the listener, which reads
 * getSelectedIndex().
 */
public class DialogEvent extends ComDialogFragment {

    private boolean unconfigured;
    /**
     * Starts empty, so the list shows no rows if setEvents is never called.
     */
    private ArrayList<String> events = new ArrayList<>();
    /**
     * Shared by the dialog and EventAdapter: taps write it, and binding reads it to colour the
     * chosen row.
     */
    private int selectedIndex;
    private View.OnClickListener confirmListener;
    private MasterDialogEventBinding binding;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogEvent() {
        super(true);
        this.unconfigured = true;
    }

    public DialogEvent(boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
    }

    /** The event names, and the index of the one chosen now (out of range selects none). */
    public void setEvents(ArrayList<String> events, int selectedIndex) {
        // The caller's list is kept by reference, not copied, and the adapter is not notified, so
        // changes show only when rows are bound again.
        this.events = events;
        this.selectedIndex = selectedIndex;
    }

    public void setViewClickListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_event, container, false);
        binding = DataBindingUtil.bind(view);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }
        binding.rvDialogEvent.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvDialogEvent.setAdapter(new EventAdapter());
        binding.tvDialogEventCancel.setOnClickListener(v -> dismiss());
        // When a listener is set, the dialog stays open after confirm, and only the listener can
        // close it; without one, confirm just dismisses.
        binding.tvDialogEventConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Each row is 44 dp high, converted to pixels for the screen's density; at density 3.0
            // that is 132 px.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, parent.getResources().getDisplayMetrics())));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView row = (TextView) holder.itemView;
            // An out-of-range selectedIndex, such as -1, matches no position, so no row is
            // highlighted.
            boolean chosen = position == selectedIndex;
            row.setText(events.get(position));
            row.setTextColor(ContextCompat.getColor(row.getContext(), chosen ? R.color.colorPrimaryDark : R.color.color9D));
            row.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            row.setOnClickListener(v -> {
                // The position is read at tap time, not captured at bind time, so a row that has
                // moved still reports where it is now.
                selectedIndex = holder.getAdapterPosition();
                // Redraws every row, so the previously chosen row loses its highlight while the
                // new one gains it.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
