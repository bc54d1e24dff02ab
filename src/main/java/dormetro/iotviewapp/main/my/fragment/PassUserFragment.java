/*
 * Checks the two password fields, then sends the user id, the account, the code from the step
 * before and the new password through VerifyCodeFragment.request, finishing the activity in its
 * callback.
 */
package dormetro.iotviewapp.main.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import libp.camera.data.data.User;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragPassUserBinding;
import dormetro.iotviewapp.main.verify.VerifyCodeFragment;

import talteto.iotview.com.ComBindFrag;

/**
 * The last step of changing the password: the new one, twice, is set with the code of the step
 * before (arguments EXTRA_USER, EXTRA_VERIFY_CODE); then the screen closes.
 */
public class PassUserFragment extends ComBindFrag<MasterFragPassUserBinding> implements View.OnClickListener {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_pass_user;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.btnPassUserConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = binding.etPassUserNew.getText().toString().trim();
        // Length counts after trimming, so 7 characters padded with spaces still fail.
        if (password.length() < 8) {
            UtilToast.show(getString(R.string.change_pass_least_8));
            return;
        }
        // The second field is trimmed the same way, so spaces at the ends cause no mismatch.
        if (!password.equals(binding.etPassUserAgain.getText().toString().trim())) {
            UtilToast.show(getString(R.string.change_pass_double_dont_match));
            return;
        }
        // requireArguments throws when the fragment was given no arguments.
        User user = (User) requireArguments().getSerializable("EXTRA_USER");
        VerifyCodeFragment.request(this, UtilHttp.getInstance().getApi().setPassword(UtilAes.encrypt(String.valueOf(user.getId())),
                UtilAes.encrypt(VerifyCodeFragment.account(user)), UtilAes.encrypt(requireArguments().getString("EXTRA_VERIFY_CODE")),
                UtilAes.encrypt(password)), () -> {
            UtilToast.show(getString(R.string.register_set_pass_success));
            requireActivity().finish();
        });
    }
}
