/*
 * Gets a 4G camera's NID for binding, either from a scanned QR code or typed in, and passes it on
 * to the finish step along with the device type and the chosen bind way. initView builds the
 * scanner view, and each lifecycle method of the fragment forwards to it. A scan fills the NID box
 * and devType, and Next reads the box back, so a scanned value can still be edited before it is
 * sent.
 */
package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import libp.camera.tool.UtilToast;
import libp.camera.tool.UtilToolBar;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.databinding.BindFrag4gQrBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * The 4G camera's NID, read from the QR code on the camera's label or typed in; on to the bind
 * with BING_NID, BING_DEVTYPE and the BING_POSITION this step was given.
 */
public class Bind4GQRFragment extends ComBindFrag<BindFrag4gQrBinding> {
    private RemoteView remoteView;
    /**
     * Stays empty unless a scanned code carries devType, so a typed NID is sent with an empty
     * type.
     */
    private String devType = "";

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_4g_qr;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(savedInstanceState);
        remoteView = new RemoteView.Builder().setContext(getActivity()).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
        remoteView.setOnResultCallback(this::scanResult);
        // The scanner needs the fragment's lifecycle forwarded to it, starting here with the saved
        // state.
        remoteView.onCreate(savedInstanceState);
        binding.scanContainer.addView(remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        binding.btnNext.setOnClickListener(view -> {
            // The value is trimmed so that a box holding only spaces counts as empty and is
            // refused.
            String nid = binding.etNid.getText().toString().trim();
            if (TextUtils.isEmpty(nid)) {
                UtilToast.show(getString(R.string.bind_4g_nid_empty));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("BING_NID", nid);
            bundle.putString("BING_DEVTYPE", devType);
            // Falls back to 1 when this step was given no BING_POSITION.
            bundle.putInt("BING_POSITION", getArguments().getInt("BING_POSITION", 1));
            navigate(R.id.finish_4g_bind_frag, bundle, getNavOptions());
        });
        binding.ivBack.setOnClickListener(view -> getActivity().onBackPressed());
    }

    /** The label's code holds name=value fields joined by '&', nid and devType among them. */
    private void scanResult(HmsScan[] hmsScans) {
        // The callback can arrive after the view is gone, and only the first result is read.
        if (binding == null || hmsScans == null || hmsScans.length == 0 || hmsScans[0] == null) {
            return;
        }
        // For example, "nid=A1&devType=X" puts A1 in the box and X in devType; other fields are
        // skipped, and a name that appears twice keeps its last value.
        for (String field : hmsScans[0].getOriginalValue().split("&")) {
            if (field.startsWith("nid=")) {
                binding.etNid.setText(field.substring("nid=".length()));
            } else if (field.startsWith("devType=")) {
                devType = field.substring("devType=".length());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        // The scanner is stopped before super.onStop, the reverse of the order in onStart.
        remoteView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Guarded so that a fragment whose scanner was never built can still be destroyed.
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        super.onDestroy();
    }
}
