package libp.camera.ui.country;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The adapter of an IndexableLayout: the items sorted by the pinyin of their names (a Chinese
 * name by its reading), each group of one initial letter under an index row with that letter;
 * names that do not start with a letter are grouped under "#" at the end.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_INDEX = 0;
    private static final int TYPE_CONTENT = 1;

    public interface OnItemContentClickListener<T> {
        /** originalPosition: in the items as given; currentPosition: in the list as shown. */
        void onItemClick(android.view.View v, int originalPosition, int currentPosition, T entity);
    }

    /** A row: an index title, or an item with its position in the items as given. */
    private static class Row<T> {
        String index;
        String pinyin;
        T entity;
        int originalPosition;
    }

    private List<T> items = new ArrayList<>();
    private final List<Row<T>> rows = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    /** IndexableLayout.MODE_FAST keeps the given order within a letter; any other sorts by the whole pinyin. */
    int compareMode = IndexableLayout.MODE_FAST;

    public abstract RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent);

    public abstract void onBindIndexViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public List<T> getItems() {
        return items;
    }

    /** Sorts and groups the items; notifyDataSetChanged shows them. */
    public void setItems(List<T> items) {
        this.items = items;
        List<Row<T>> contents = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Row<T> row = new Row<>();
            row.entity = items.get(i);
            row.originalPosition = i;
            String name = row.entity.getFieldIndexBy();
            row.pinyin = Pinyin.toPinyin(name == null ? "" : name.trim(), "").toUpperCase(Locale.ENGLISH);
            row.entity.setFieldPinyinIndexBy(row.pinyin);
            char first = row.pinyin.isEmpty() ? '#' : row.pinyin.charAt(0);
            row.index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            contents.add(row);
        }
        Comparator<Row<T>> byIndex = Comparator.comparing(row -> row.index.equals("#") ? "[" : row.index);
        Collections.sort(contents, compareMode == IndexableLayout.MODE_FAST ? byIndex : byIndex.thenComparing(row -> row.pinyin));
        rows.clear();
        for (Row<T> row : contents) {
            if (rows.isEmpty() || !rows.get(rows.size() - 1).index.equals(row.index)) {
                Row<T> title = new Row<>();
                title.index = row.index;
                rows.add(title);
            }
            rows.add(row);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    /** The position of the index row of that letter, or -1. */
    int getIndexPosition(String index) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).entity == null && rows.get(i).index.equals(index)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).entity == null ? TYPE_INDEX : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_INDEX) {
            return onCreateIndexViewHolder(parent);
        }
        RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (contentClickListener != null && position != RecyclerView.NO_POSITION) {
                Row<T> row = rows.get(position);
                contentClickListener.onItemClick(v, row.originalPosition, position, row.entity);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row<T> row = rows.get(position);
        if (row.entity == null) {
            onBindIndexViewHolder(holder, row.index);
        } else {
            onBindContentViewHolder(holder, row.entity);
        }
    }
}
