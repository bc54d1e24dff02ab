package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;

import libp.camera.player.data.DataBindQR;
import libp.camera.player.type.LanguageEnum;
import libp.camera.tool.UtilToolBar;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.databinding.BindFragQrImgBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * The bind QR code for the camera to read from the screen: the Wi-Fi network from BindActivity's
 * extras, the account and the bind time, which is kept as ADD_TIME for the bind result to poll
 * with. Next goes on to that result once the camera has read it.
 */
public class BindQRImgFifthFragment extends ComBindFrag<BindFragQrImgBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_qr_img;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(savedInstanceState);
        BindActivity activity = (BindActivity) getActivity();
        long addTime = System.currentTimeMillis();
        activity.getExtras().put("ADD_TIME", String.valueOf(addTime));
        // The camera speaks the app's language, told by the localized "save" label
        LanguageEnum language = LanguageEnum.English;
        if (getString(R.string.save).equals("保存")) {
            language = LanguageEnum.Chinese;
        } else if (getString(R.string.save).equals("保存する")) {
            language = LanguageEnum.Japanese;
        }
        binding.ivQr.setImageBitmap(DataBindQR.getQrCodeBitmap(activity.getUser().getId(), addTime, language,
                (String) activity.getExtras().get("BIND_SSID"), (String) activity.getExtras().get("BIND_PWD"), SizeUtils.dp2px(240)));
        binding.btnNext.setOnClickListener(view -> navigate(R.id.finish_bind_frag, null, getNavOptions()));
        binding.ivBack.setOnClickListener(view -> getActivity().onBackPressed());
    }
}
