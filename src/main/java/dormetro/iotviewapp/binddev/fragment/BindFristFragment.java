/*
 * Shows the first binding screen: a two-column grid offering Wi-Fi or mobile, where a tap opens
 * the second bind fragment with the tapped position.
 */
package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import libp.camera.tool.UtilToolBar;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.adapter.BindFristAdapter;
import dormetro.iotviewapp.binddev.databinding.BindFragFristBinding;

import talteto.iotview.com.ComBindFrag;

public class BindFristFragment extends ComBindFrag<BindFragFristBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_frist;
    }

    @Override
    public void initView(Bundle args) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(args);
        binding.tvTitle.setText(R.string.bind_frist);
        // List order defines the position that is passed on: 0 is Wi-Fi, 1 is mobile.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(getString(R.string.wifi));
        itemList.add(getString(R.string.mobile));
        BaseQuickAdapter adapter = new BindFristAdapter(itemList);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(Utils.getApp().getApplicationContext(), 2));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Bundle bundle = new Bundle();
            // BING_POSITION carries the grid index to second_bind_frag.
            bundle.putInt("BING_POSITION", position);
            navigate(R.id.second_bind_frag, bundle, getNavOptions());
        });
        // Back is handed to the activity's own back handling rather than handled in this fragment.
        binding.ivBack.setOnClickListener(view -> {
            BindActivity activity = (BindActivity) getActivity();
            activity.onBackPressed();
        });
    }

}
