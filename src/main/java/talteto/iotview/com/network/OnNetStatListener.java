package talteto.iotview.com.network;

/** Told the phone's network state (DefNetState.getNetState) each time it changes. */
public interface OnNetStatListener {
    void onNetStat(int status);
}
