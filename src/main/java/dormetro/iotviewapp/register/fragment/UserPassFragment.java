/*
 * Lets the user set a new password after registration and submits it to the server. A single text
 * watcher on both password fields turns the submit button on or off. On click, the fields are
 * checked for length and match. The account, verification code, password and user id from the
 * fragment arguments are then encrypted and sent through the set-password API. When the response
 * arrives, a toast is shown, the master screen opens with the same user and the host activity is
 * finished.
 */
package dormetro.iotviewapp.register.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.databinding.RegisterFragPassUserBinding;

import talteto.iotview.com.ComBindFrag;

public class UserPassFragment extends ComBindFrag<RegisterFragPassUserBinding>
    implements View.OnClickListener {

  @Override public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return R.layout.register_frag_pass_user;
  }

  @Override public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    TextWatcher mTextWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Both fields are read again on every edit, because the same watcher is attached to both.
      // The button is enabled only when each trimmed value is 1 to 16 characters long. For
      // example, "abc" and "abcdef" enable it, while an empty field or a 17-character value
      // disables it and switches to the light background.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password1 = binding.firstPasswordEdit.getText().toString().trim();
        String password2 = binding.secondPasswordEdit.getText().toString().trim();
        int len1 = password1.length();
        int len2 = password2.length();
        boolean enabled = len1 > 0 && len1 <= 16 && len2 > 0 && len2 <= 16;
        binding.submitButton.setBackground(ResourcesCompat.getDrawable(getResources(),
            (enabled) ? R.drawable.shape_bg_confirm_drak : R.drawable.shape_bg_confirm_light, null));
        binding.submitButton.setClickable(enabled);
        binding.submitButton.setEnabled(enabled);
      }

      @Override public void afterTextChanged(Editable s) {

      }
    };
    binding.firstPasswordEdit.addTextChangedListener(mTextWatcher);
    binding.secondPasswordEdit.addTextChangedListener(mTextWatcher);
    binding.submitButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if (v == binding.submitButton) {
      String password1 = binding.firstPasswordEdit.getText().toString().trim();
      String password2 = binding.secondPasswordEdit.getText().toString().trim();
      // The 8-character minimum is checked here, not in the watcher. So 5-character passwords
      // enable the button but stop at this toast.
      if (password2.length() < 8 || password1.length() < 8) {
        UtilToast.show(getString(R.string.change_pass_least_8));
        return;
      }
      if (!password2.equals(password1)) {
        UtilToast.show(getString(R.string.change_pass_double_dont_match));
        return;
      }
      // The arguments must carry "EXTRA_USER", "EXTRA_ACCOUNT" and "EXTRA_VERIFY_ACCOUNT". Each
      // value, including the numeric user id turned into a string, goes through UtilAes.encrypt
      // before being sent.
      User user = (User) getArguments().getSerializable("EXTRA_USER");
      String strAccount = UtilAes.encrypt(getArguments().getString("EXTRA_ACCOUNT"));
      String strVerifyCode = UtilAes.encrypt(getArguments().getString("EXTRA_VERIFY_ACCOUNT"));
      String strPassword = UtilAes.encrypt(password1);
      String strUserId = UtilAes.encrypt(String.valueOf(user.getId()));

      HttpObserver mHttpObserver = new HttpObserver(getActivity(), true) {
        @Override public void onNext(HttpBody body) {
          super.onNext(body);
          // Code -401 ends the handler with no toast and no navigation. Code -429 shows the rate
          // message and also stays on this screen.
          if (body.code == -401) {
            return;
          }else if(body.code == -429){
            UtilToast.show(UserPassFragment.this.getString(R.string.http_code_429));
            return;
          }
          if (body.code == 0) {
            UtilToast.show(UserPassFragment.this.getString(R.string.register_set_pass_success));
          } else {
            UtilToast.show(UserPassFragment.this.getString(R.string.register_set_pass_failed));
          }

          // Reached both for code 0 and for any other code apart from -401 and -429, so a failed
          // set-password still leaves for the master screen.
          UtilARouter.build("/master/MasterAct", false, -1, -1).withSerializable("EXTRA_USER", user).navigation();
          UserPassFragment.this.getActivity().finish();
        }
      };

      disposables.add(mHttpObserver);
      // The request and observer go to subscribeWithRetry with 1 as its retry argument.
      UtilHttp.getInstance()
          .subscribeWithRetry(UtilHttp.getInstance()
              .getApi()
              .setPassword(strUserId, strAccount, strVerifyCode, strPassword), mHttpObserver, 1);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
