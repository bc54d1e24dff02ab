package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_stream. Field names follow the ids for now; the root, which has
 * no id, is clStreamRoot.
 */
public abstract class MasterActStreamBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnStreamWarnTips;
    @NonNull
    public final libp.camera.ui.ViewBattery bvStreamEquipmentPower;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clDetailedModeController;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clLivePlayCloud;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clLivePlaySd;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPlayDetailedClose;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPlayRoot;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPtzCalibrationFinish;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentEthernet;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentPower;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentSignal;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamRoot;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveBottomBtn;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveBottomContent;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLivePreset;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShake;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShakeControl;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamPlaybackRuler;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamQuickSetting;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamShake;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamSolarCharging;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamStatBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamWarnTips;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clZoomRuler;
    @NonNull
    public final androidx.constraintlayout.widget.Group gStreamFull;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gStreamLiveFullMiddle;
    @NonNull
    public final androidx.constraintlayout.widget.Group gStreamNotFull;
    @NonNull
    public final talteto.iotview.com.ui.ijk.media.IjkVideoView ijkPlayer;
    @NonNull
    public final android.widget.ImageView ivFingerTrackClick;
    @NonNull
    public final android.widget.ImageView ivLivePlayCloud;
    @NonNull
    public final libp.camera.ui.ViewLinkageImage ivLivePlayLinkage;
    @NonNull
    public final android.widget.ImageView ivLivePlaySd;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivPlayDetailedClose;
    @NonNull
    public final android.widget.ImageView ivPlayDetailedOpen;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamAllSetting;
    @NonNull
    public final android.widget.ImageView ivStreamCloudExpired;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamEquipmentSignal;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamFullArrowBack;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullEthernet;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullHdsd;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullMute;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullRecord;
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullShakeClose;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSignal;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSnap;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSpeak;
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullZoomAnim;
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullZoomIn;
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullZoomOut;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveMute;
    @NonNull
    public final android.widget.ImageView ivStreamLivePresetAdd;
    @NonNull
    public final android.widget.ImageView ivStreamLivePresetClose;
    @NonNull
    public final android.widget.ImageView ivStreamLiveRecord;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveRecordPoint;
    @NonNull
    public final android.widget.ImageView ivStreamLiveSnap;
    @NonNull
    public final android.widget.ImageView ivStreamLiveSpeak;
    @NonNull
    public final android.widget.ImageView ivStreamPtzCalibration;
    @NonNull
    public final android.widget.ImageView ivStreamQuickSetting;
    @NonNull
    public final android.widget.ImageView ivStreamShake;
    @NonNull
    public final android.widget.ImageView ivStreamSlalarm;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamSnapPreview;
    @NonNull
    public final android.widget.ImageView ivStreamSolarCharging;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamStreamHdsd;
    @NonNull
    public final android.widget.ImageView ivStreamTrack;
    @NonNull
    public final android.widget.ImageView ivStreamTrackSmall;
    @NonNull
    public final android.widget.ImageView ivStreamUsbCharging;
    @NonNull
    public final android.widget.ImageView ivStreamZoomIn;
    @NonNull
    public final android.widget.ImageView ivStreamZoomOut;
    @NonNull
    public final android.widget.ImageView ivZoom101;
    @NonNull
    public final android.widget.ImageView ivZoom101Click;
    @NonNull
    public final android.widget.ImageView ivZoomAnim;
    @NonNull
    public final android.widget.ImageView ivZoomRulerMinus;
    @NonNull
    public final android.widget.ImageView ivZoomRulerPlus;
    @NonNull
    public final android.widget.LinearLayout llLivePlayLinkage;
    @NonNull
    public final android.widget.LinearLayout llStreamSnapPreview;
    @NonNull
    public final libp.camera.player.NPlayer nPlayer;
    @NonNull
    public final android.widget.ProgressBar pbStreamLoading;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout playControlBottom;
    @NonNull
    public final android.widget.TextView playControlDuration;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlMute;
    @NonNull
    public final android.widget.TextView playControlPosition;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlRecord;
    @NonNull
    public final android.widget.SeekBar playControlSeek;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlSnap;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlStart;
    @NonNull
    public final libp.camera.ui.ViewRecycler rvStreamLivePreset;
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout srlStreamLivePreset;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final libp.camera.ui.ruler.ViewRunTimeRuler trvStreamCloudRuler;
    @NonNull
    public final libp.camera.ui.ruler.ViewRunTimeRuler trvStreamSdRuler;
    @NonNull
    public final android.widget.TextView tvBarStreamTitle;
    @NonNull
    public final android.widget.TextView tvBlurMask;
    @NonNull
    public final android.widget.TextView tvFakeLoading;
    @NonNull
    public final android.widget.TextView tvLivePlayCloud;
    @NonNull
    public final android.widget.TextView tvLivePlaySd;
    @NonNull
    public final android.widget.TextView tvNoVideoTips;
    @NonNull
    public final android.widget.TextView tvPlayDetailedClose;
    @NonNull
    public final android.widget.TextView tvPtzCalibration;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationFinish;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationFinishTips;
    @NonNull
    public final android.widget.TextView tvStream2Live;
    @NonNull
    public final android.widget.TextView tvStreamCloudExpiredTxt;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamCloudRulerLoad;
    @NonNull
    public final android.widget.TextView tvStreamKb;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamLiveCalibRate;
    @NonNull
    public final android.widget.TextView tvStreamLiveFullKb;
    @NonNull
    public final android.widget.TextView tvStreamLiveFullLives;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamLiveGuard;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamLivePreset;
    @NonNull
    public final android.widget.TextView tvStreamLivePresetTxt;
    @NonNull
    public final android.widget.TextView tvStreamLiveRecordTime;
    @NonNull
    public final android.widget.TextView tvStreamLives;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamPlaybackDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvStreamPlaybackEvent;
    @NonNull
    public final android.widget.TextView tvStreamQuickSetting;
    @NonNull
    public final android.widget.TextView tvStreamShake;
    @NonNull
    public final android.widget.TextView tvStreamTrack;
    @NonNull
    public final android.widget.TextView tvStreamWarnTips;
    @NonNull
    public final android.view.View vStreamFullTopMask;
    @NonNull
    public final android.view.View vStreamLiveBottomBg;
    @NonNull
    public final libp.camera.ui.NoScrollViewPager vpStreamPlayback;
    @NonNull
    public final libp.camera.ui.ViewRocker vrStreamLiveFullShake;
    @NonNull
    public final libp.camera.ui.ViewRocker vrStreamLiveShake;
    @NonNull
    public final libp.camera.ui.ruler.ViewZoomRuler vzrStreamZoomRuler;
    @NonNull
    public final libp.camera.ui.ruler.ViewZoomRuler vzrZoomRuler;

    protected MasterActStreamBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnStreamWarnTips
        , libp.camera.ui.ViewBattery bvStreamEquipmentPower
        , androidx.constraintlayout.widget.ConstraintLayout clDetailedModeController
        , androidx.constraintlayout.widget.ConstraintLayout clLivePlayCloud
        , androidx.constraintlayout.widget.ConstraintLayout clLivePlaySd
        , androidx.constraintlayout.widget.ConstraintLayout clPlayDetailedClose
        , androidx.constraintlayout.widget.ConstraintLayout clPlayRoot
        , androidx.constraintlayout.widget.ConstraintLayout clPtzCalibrationFinish
        , androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentEthernet
        , androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentPower
        , androidx.constraintlayout.widget.ConstraintLayout clStreamEquipmentSignal
        , androidx.constraintlayout.widget.ConstraintLayout clStreamRoot
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveBottomBtn
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveBottomContent
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLivePreset
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShake
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShakeControl
        , androidx.constraintlayout.widget.ConstraintLayout clStreamPlaybackRuler
        , androidx.constraintlayout.widget.ConstraintLayout clStreamQuickSetting
        , androidx.constraintlayout.widget.ConstraintLayout clStreamShake
        , androidx.constraintlayout.widget.ConstraintLayout clStreamSolarCharging
        , androidx.constraintlayout.widget.ConstraintLayout clStreamStatBar
        , androidx.constraintlayout.widget.ConstraintLayout clStreamWarnTips
        , androidx.constraintlayout.widget.ConstraintLayout clZoomRuler
        , androidx.constraintlayout.widget.Group gStreamFull
        , androidx.constraintlayout.widget.Guideline gStreamLiveFullMiddle
        , androidx.constraintlayout.widget.Group gStreamNotFull
        , talteto.iotview.com.ui.ijk.media.IjkVideoView ijkPlayer
        , android.widget.ImageView ivFingerTrackClick
        , android.widget.ImageView ivLivePlayCloud
        , libp.camera.ui.ViewLinkageImage ivLivePlayLinkage
        , android.widget.ImageView ivLivePlaySd
        , androidx.appcompat.widget.AppCompatImageView ivPlayDetailedClose
        , android.widget.ImageView ivPlayDetailedOpen
        , androidx.appcompat.widget.AppCompatImageView ivStreamAllSetting
        , android.widget.ImageView ivStreamCloudExpired
        , androidx.appcompat.widget.AppCompatImageView ivStreamEquipmentSignal
        , androidx.appcompat.widget.AppCompatImageView ivStreamFullArrowBack
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFull
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullEthernet
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullHdsd
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullMute
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullRecord
        , android.widget.ImageView ivStreamLiveFullShakeClose
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSignal
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSnap
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSpeak
        , android.widget.ImageView ivStreamLiveFullZoomAnim
        , android.widget.ImageView ivStreamLiveFullZoomIn
        , android.widget.ImageView ivStreamLiveFullZoomOut
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveMute
        , android.widget.ImageView ivStreamLivePresetAdd
        , android.widget.ImageView ivStreamLivePresetClose
        , android.widget.ImageView ivStreamLiveRecord
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveRecordPoint
        , android.widget.ImageView ivStreamLiveSnap
        , android.widget.ImageView ivStreamLiveSpeak
        , android.widget.ImageView ivStreamPtzCalibration
        , android.widget.ImageView ivStreamQuickSetting
        , android.widget.ImageView ivStreamShake
        , android.widget.ImageView ivStreamSlalarm
        , androidx.appcompat.widget.AppCompatImageView ivStreamSnapPreview
        , android.widget.ImageView ivStreamSolarCharging
        , androidx.appcompat.widget.AppCompatImageView ivStreamStreamHdsd
        , android.widget.ImageView ivStreamTrack
        , android.widget.ImageView ivStreamTrackSmall
        , android.widget.ImageView ivStreamUsbCharging
        , android.widget.ImageView ivStreamZoomIn
        , android.widget.ImageView ivStreamZoomOut
        , android.widget.ImageView ivZoom101
        , android.widget.ImageView ivZoom101Click
        , android.widget.ImageView ivZoomAnim
        , android.widget.ImageView ivZoomRulerMinus
        , android.widget.ImageView ivZoomRulerPlus
        , android.widget.LinearLayout llLivePlayLinkage
        , android.widget.LinearLayout llStreamSnapPreview
        , libp.camera.player.NPlayer nPlayer
        , android.widget.ProgressBar pbStreamLoading
        , androidx.constraintlayout.widget.ConstraintLayout playControlBottom
        , android.widget.TextView playControlDuration
        , androidx.appcompat.widget.AppCompatImageView playControlFull
        , androidx.appcompat.widget.AppCompatImageView playControlMute
        , android.widget.TextView playControlPosition
        , androidx.appcompat.widget.AppCompatImageView playControlRecord
        , android.widget.SeekBar playControlSeek
        , androidx.appcompat.widget.AppCompatImageView playControlSnap
        , androidx.appcompat.widget.AppCompatImageView playControlStart
        , libp.camera.ui.ViewRecycler rvStreamLivePreset
        , com.scwang.smart.refresh.layout.SmartRefreshLayout srlStreamLivePreset
        , androidx.appcompat.widget.Toolbar toolbar
        , libp.camera.ui.ruler.ViewRunTimeRuler trvStreamCloudRuler
        , libp.camera.ui.ruler.ViewRunTimeRuler trvStreamSdRuler
        , android.widget.TextView tvBarStreamTitle
        , android.widget.TextView tvBlurMask
        , android.widget.TextView tvFakeLoading
        , android.widget.TextView tvLivePlayCloud
        , android.widget.TextView tvLivePlaySd
        , android.widget.TextView tvNoVideoTips
        , android.widget.TextView tvPlayDetailedClose
        , android.widget.TextView tvPtzCalibration
        , android.widget.TextView tvPtzCalibrationFinish
        , android.widget.TextView tvPtzCalibrationFinishTips
        , android.widget.TextView tvStream2Live
        , android.widget.TextView tvStreamCloudExpiredTxt
        , androidx.appcompat.widget.AppCompatTextView tvStreamCloudRulerLoad
        , android.widget.TextView tvStreamKb
        , androidx.appcompat.widget.AppCompatTextView tvStreamLiveCalibRate
        , android.widget.TextView tvStreamLiveFullKb
        , android.widget.TextView tvStreamLiveFullLives
        , androidx.appcompat.widget.AppCompatTextView tvStreamLiveGuard
        , androidx.appcompat.widget.AppCompatTextView tvStreamLivePreset
        , android.widget.TextView tvStreamLivePresetTxt
        , android.widget.TextView tvStreamLiveRecordTime
        , android.widget.TextView tvStreamLives
        , androidx.appcompat.widget.AppCompatTextView tvStreamPlaybackDate
        , androidx.appcompat.widget.AppCompatTextView tvStreamPlaybackEvent
        , android.widget.TextView tvStreamQuickSetting
        , android.widget.TextView tvStreamShake
        , android.widget.TextView tvStreamTrack
        , android.widget.TextView tvStreamWarnTips
        , android.view.View vStreamFullTopMask
        , android.view.View vStreamLiveBottomBg
        , libp.camera.ui.NoScrollViewPager vpStreamPlayback
        , libp.camera.ui.ViewRocker vrStreamLiveFullShake
        , libp.camera.ui.ViewRocker vrStreamLiveShake
        , libp.camera.ui.ruler.ViewZoomRuler vzrStreamZoomRuler
        , libp.camera.ui.ruler.ViewZoomRuler vzrZoomRuler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStreamWarnTips = btnStreamWarnTips;
        this.bvStreamEquipmentPower = bvStreamEquipmentPower;
        this.clDetailedModeController = clDetailedModeController;
        this.clLivePlayCloud = clLivePlayCloud;
        this.clLivePlaySd = clLivePlaySd;
        this.clPlayDetailedClose = clPlayDetailedClose;
        this.clPlayRoot = clPlayRoot;
        this.clPtzCalibrationFinish = clPtzCalibrationFinish;
        this.clStreamEquipmentEthernet = clStreamEquipmentEthernet;
        this.clStreamEquipmentPower = clStreamEquipmentPower;
        this.clStreamEquipmentSignal = clStreamEquipmentSignal;
        this.clStreamRoot = clStreamRoot;
        this.clStreamLiveBottomBtn = clStreamLiveBottomBtn;
        this.clStreamLiveBottomContent = clStreamLiveBottomContent;
        this.clStreamLivePreset = clStreamLivePreset;
        this.clStreamLiveShake = clStreamLiveShake;
        this.clStreamLiveShakeControl = clStreamLiveShakeControl;
        this.clStreamPlaybackRuler = clStreamPlaybackRuler;
        this.clStreamQuickSetting = clStreamQuickSetting;
        this.clStreamShake = clStreamShake;
        this.clStreamSolarCharging = clStreamSolarCharging;
        this.clStreamStatBar = clStreamStatBar;
        this.clStreamWarnTips = clStreamWarnTips;
        this.clZoomRuler = clZoomRuler;
        this.gStreamFull = gStreamFull;
        this.gStreamLiveFullMiddle = gStreamLiveFullMiddle;
        this.gStreamNotFull = gStreamNotFull;
        this.ijkPlayer = ijkPlayer;
        this.ivFingerTrackClick = ivFingerTrackClick;
        this.ivLivePlayCloud = ivLivePlayCloud;
        this.ivLivePlayLinkage = ivLivePlayLinkage;
        this.ivLivePlaySd = ivLivePlaySd;
        this.ivPlayDetailedClose = ivPlayDetailedClose;
        this.ivPlayDetailedOpen = ivPlayDetailedOpen;
        this.ivStreamAllSetting = ivStreamAllSetting;
        this.ivStreamCloudExpired = ivStreamCloudExpired;
        this.ivStreamEquipmentSignal = ivStreamEquipmentSignal;
        this.ivStreamFullArrowBack = ivStreamFullArrowBack;
        this.ivStreamLiveFull = ivStreamLiveFull;
        this.ivStreamLiveFullEthernet = ivStreamLiveFullEthernet;
        this.ivStreamLiveFullHdsd = ivStreamLiveFullHdsd;
        this.ivStreamLiveFullMute = ivStreamLiveFullMute;
        this.ivStreamLiveFullRecord = ivStreamLiveFullRecord;
        this.ivStreamLiveFullShakeClose = ivStreamLiveFullShakeClose;
        this.ivStreamLiveFullSignal = ivStreamLiveFullSignal;
        this.ivStreamLiveFullSnap = ivStreamLiveFullSnap;
        this.ivStreamLiveFullSpeak = ivStreamLiveFullSpeak;
        this.ivStreamLiveFullZoomAnim = ivStreamLiveFullZoomAnim;
        this.ivStreamLiveFullZoomIn = ivStreamLiveFullZoomIn;
        this.ivStreamLiveFullZoomOut = ivStreamLiveFullZoomOut;
        this.ivStreamLiveMute = ivStreamLiveMute;
        this.ivStreamLivePresetAdd = ivStreamLivePresetAdd;
        this.ivStreamLivePresetClose = ivStreamLivePresetClose;
        this.ivStreamLiveRecord = ivStreamLiveRecord;
        this.ivStreamLiveRecordPoint = ivStreamLiveRecordPoint;
        this.ivStreamLiveSnap = ivStreamLiveSnap;
        this.ivStreamLiveSpeak = ivStreamLiveSpeak;
        this.ivStreamPtzCalibration = ivStreamPtzCalibration;
        this.ivStreamQuickSetting = ivStreamQuickSetting;
        this.ivStreamShake = ivStreamShake;
        this.ivStreamSlalarm = ivStreamSlalarm;
        this.ivStreamSnapPreview = ivStreamSnapPreview;
        this.ivStreamSolarCharging = ivStreamSolarCharging;
        this.ivStreamStreamHdsd = ivStreamStreamHdsd;
        this.ivStreamTrack = ivStreamTrack;
        this.ivStreamTrackSmall = ivStreamTrackSmall;
        this.ivStreamUsbCharging = ivStreamUsbCharging;
        this.ivStreamZoomIn = ivStreamZoomIn;
        this.ivStreamZoomOut = ivStreamZoomOut;
        this.ivZoom101 = ivZoom101;
        this.ivZoom101Click = ivZoom101Click;
        this.ivZoomAnim = ivZoomAnim;
        this.ivZoomRulerMinus = ivZoomRulerMinus;
        this.ivZoomRulerPlus = ivZoomRulerPlus;
        this.llLivePlayLinkage = llLivePlayLinkage;
        this.llStreamSnapPreview = llStreamSnapPreview;
        this.nPlayer = nPlayer;
        this.pbStreamLoading = pbStreamLoading;
        this.playControlBottom = playControlBottom;
        this.playControlDuration = playControlDuration;
        this.playControlFull = playControlFull;
        this.playControlMute = playControlMute;
        this.playControlPosition = playControlPosition;
        this.playControlRecord = playControlRecord;
        this.playControlSeek = playControlSeek;
        this.playControlSnap = playControlSnap;
        this.playControlStart = playControlStart;
        this.rvStreamLivePreset = rvStreamLivePreset;
        this.srlStreamLivePreset = srlStreamLivePreset;
        this.toolbar = toolbar;
        this.trvStreamCloudRuler = trvStreamCloudRuler;
        this.trvStreamSdRuler = trvStreamSdRuler;
        this.tvBarStreamTitle = tvBarStreamTitle;
        this.tvBlurMask = tvBlurMask;
        this.tvFakeLoading = tvFakeLoading;
        this.tvLivePlayCloud = tvLivePlayCloud;
        this.tvLivePlaySd = tvLivePlaySd;
        this.tvNoVideoTips = tvNoVideoTips;
        this.tvPlayDetailedClose = tvPlayDetailedClose;
        this.tvPtzCalibration = tvPtzCalibration;
        this.tvPtzCalibrationFinish = tvPtzCalibrationFinish;
        this.tvPtzCalibrationFinishTips = tvPtzCalibrationFinishTips;
        this.tvStream2Live = tvStream2Live;
        this.tvStreamCloudExpiredTxt = tvStreamCloudExpiredTxt;
        this.tvStreamCloudRulerLoad = tvStreamCloudRulerLoad;
        this.tvStreamKb = tvStreamKb;
        this.tvStreamLiveCalibRate = tvStreamLiveCalibRate;
        this.tvStreamLiveFullKb = tvStreamLiveFullKb;
        this.tvStreamLiveFullLives = tvStreamLiveFullLives;
        this.tvStreamLiveGuard = tvStreamLiveGuard;
        this.tvStreamLivePreset = tvStreamLivePreset;
        this.tvStreamLivePresetTxt = tvStreamLivePresetTxt;
        this.tvStreamLiveRecordTime = tvStreamLiveRecordTime;
        this.tvStreamLives = tvStreamLives;
        this.tvStreamPlaybackDate = tvStreamPlaybackDate;
        this.tvStreamPlaybackEvent = tvStreamPlaybackEvent;
        this.tvStreamQuickSetting = tvStreamQuickSetting;
        this.tvStreamShake = tvStreamShake;
        this.tvStreamTrack = tvStreamTrack;
        this.tvStreamWarnTips = tvStreamWarnTips;
        this.vStreamFullTopMask = vStreamFullTopMask;
        this.vStreamLiveBottomBg = vStreamLiveBottomBg;
        this.vpStreamPlayback = vpStreamPlayback;
        this.vrStreamLiveFullShake = vrStreamLiveFullShake;
        this.vrStreamLiveShake = vrStreamLiveShake;
        this.vzrStreamZoomRuler = vzrStreamZoomRuler;
        this.vzrZoomRuler = vzrZoomRuler;
    }
}
