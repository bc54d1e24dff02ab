/*
 * The Next button is enabled only while the agreement box is checked. A click navigates to the
 * verification-code destination and passes on this fragment's arguments unchanged.
 */
package dormetro.iotviewapp.main.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragUnregisterBinding;

import talteto.iotview.com.ComBindFrag;

/** The first step of deleting the account: once its loss is acknowledged, the code step follows. */
public class UnRegisterFragment extends ComBindFrag<MasterFragUnregisterBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_unregister;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The button follows the box on every change. Nothing here sets the button's state before
        // the first change, so that comes from the layout.
        binding.cbUnregisterAgree.setOnCheckedChangeListener((box, checked) -> binding.btnUnregisterNext.setEnabled(checked));
        // getArguments() is forwarded as is, so whatever the previous step handed in reaches the
        // code step; it may be null.
        binding.btnUnregisterNext.setOnClickListener(v -> navigate(R.id.verify_code_frag, getArguments(), getNavOptions()));
    }
}
