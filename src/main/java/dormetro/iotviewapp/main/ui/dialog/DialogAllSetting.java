/*
 * Shows a bottom sheet that pairs a horizontal menu with a settings pager. A menu tap moves the
 * pager, and a page change marks that entry selected, refreshes the menu and scrolls it into view.
 * The selected flag is kept on the shared AllSettingMenu objects, so both setSelectIndex and the
 * page listener write it. Height and dim are applied in onStart, and dismiss always goes through
 * dismissAllowingStateLoss.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogAllSettingBinding;
import dormetro.iotviewapp.main.ui.allsetting.adapter.AllSettingMenuAdapter;
import dormetro.iotviewapp.main.ui.allsetting.adapter.AllSettingPagerAdapter;
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu;
import dormetro.iotviewapp.main.ui.allsetting.snaphelper.GravitySnapHelper;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom dialog with a horizontal menu and a pager, one entry per AllSettingMenu item. Both adapters
 * share the items list, so a menu position equals a pager position.
 */
public class DialogAllSetting extends ComDialogFragment {

    /**
     * Set only by the no-argument constructor. onCreateView checks it before any use of items,
     * which are null in that case.
     */
    private boolean unconfigured;
    private MasterDialogAllSettingBinding binding;
    private ArrayList<AllSettingMenu> items;
    private AllSettingMenuAdapter menuAdapter;
    private AllSettingPagerAdapter pagerAdapter;
    private GravitySnapHelper snapHelper;
    /**
     * 0 stands for the default, which onStart computes.
     */
    private int dialogHeight;
    /** The page to show when the dialog opens next. */
    private int selectIndex;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogAllSetting() {
        super(true);
        this.unconfigured = true;
    }

    public DialogAllSetting(
            int dialogHeight,
            ArrayList<AllSettingMenu> items,
            boolean isDismissibleByOutside
    ) {
        super(isDismissibleByOutside);
        this.dialogHeight = dialogHeight;
        this.items = items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_all_setting, container, false);
        binding = DataBindingUtil.bind(view);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }

        // The menu adapter and its click listener live as long as the fragment and are reused if
        // the view is rebuilt. The layout manager and pager adapter are set anew on each view.
        if (menuAdapter == null) {
            snapHelper= new GravitySnapHelper(Gravity.START);
            snapHelper.attachToRecyclerView(binding.menuRecycler);
            menuAdapter = new AllSettingMenuAdapter(items);
            menuAdapter.setOnItemClickListener((adapter, view1, position) -> {
                selectPage(adapter, view1, position);
            });
        }
        binding.menuRecycler.setLayoutManager(new LinearLayoutManager(Utils.getApp().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.menuRecycler.setAdapter(menuAdapter);

        pagerAdapter = new AllSettingPagerAdapter(getChildFragmentManager(), items);
        // A limit equal to the item count keeps the fragment of every page alive instead of
        // letting the pager drop distant ones.
        binding.settingPager.setOffscreenPageLimit(items.size());
        binding.settingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (AllSettingMenu item : items) {
                    item.selected = false;
                }
                items.get(position).selected = true;
                // The whole menu is refreshed because the previously selected entry can be at any
                // position.
                menuAdapter.notifyItemRangeChanged(0, menuAdapter.getData().size());
                binding.menuRecycler.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.settingPager.setAdapter(pagerAdapter);
        // This runs after setAdapter because the pager needs an adapter before it can move. The
        // unset default 0 opens the first page.
        binding.settingPager.setCurrentItem(selectIndex, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 0 means use the default, 60% of the screen height. For example, 2000 gives 1200.
        if (dialogHeight == 0) {
            dialogHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
        }

        //调整底部高度
        Dialog dialog = getDialog();
        // dimAmount 0 leaves the screen behind undimmed. The changed attributes only take effect
        // when written back below.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0;
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), dialogHeight);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setAttributes(params);
    }

    /** Opens the dialog on the page of this menu entry, and marks that entry selected. */
    public void setSelectIndex(int index) {
        selectIndex = index;
        // items must be set. An index outside the list leaves no entry selected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
        // Before the view exists, only selectIndex is stored, and onCreateView applies it.
        if (binding != null) {
            binding.settingPager.setCurrentItem(index, false);
        }
    }

    private void selectPage(BaseQuickAdapter adapter, View view, int position){
        // Animated move. The page listener then marks the entry and scrolls the menu.
        binding.settingPager.setCurrentItem(position, true);
    }

    @Override
    public void dismiss() {
        // Every close, including the self-close in onCreateView, avoids the exception that a plain
        // dismiss throws after state has been saved.
        super.dismissAllowingStateLoss();
    }
}
