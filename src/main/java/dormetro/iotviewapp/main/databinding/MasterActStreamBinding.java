/*
 * Declares typed references to the views of one screen layout as an abstract androidx data binding
 * base, so screen code reaches views through fields instead of repeated lookups. A concrete
 * subclass finds each view and passes them all to the single protected constructor, in the order
 * the fields are declared. That constructor hands the binding component, root view and local field
 * count to ViewDataBinding, then stores every view it receives in a final field. A second,
 * non-final group of fields is outside the constructor and stays null until something assigns it
 * after construction. No code here reads or changes a view; all behavior lives in the subclass and
 * in the code that uses these fields.
 */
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
    /**
     * Typed as ViewBattery rather than View, so the matching constructor argument must be that
     * class or a subclass of it. A view of any other class at this place in the call does not
     * compile.
     */
    @NonNull
    public final libp.camera.ui.ViewBattery batteryView;
    /**
     * Twenty-two ConstraintLayout fields run from here through clZoomPanel. Because they share one
     * type, swapping two of their arguments in the constructor call still compiles, but it wires
     * each field to the other's view. Only the argument order keeps them straight.
     */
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
    public final androidx.constraintlayout.widget.ConstraintLayout clLiveBottom;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clLiveBottomContent;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLivePreset;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShake;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShakeControl;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPlaybackRuler;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamQuickSetting;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamShake;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamSolarCharging;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStreamStatBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout playErrorLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clZoomPanel;
    /**
     * A ConstraintLayout Group owns no views of its own. Setting its visibility or elevation
     * applies to every view id it references, so one call on gStreamFull or gStreamNotFull shows
     * or hides all the views that group lists.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Group gStreamFull;
    /**
     * A Guideline draws nothing and takes no space. Other views constrain to it, so moving it
     * shifts all of them together. For example, setGuidePercent(0.5f) puts the line halfway across
     * its parent, and everything tied to it follows.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gStreamLiveFullMiddle;
    @NonNull
    public final androidx.constraintlayout.widget.Group gStreamNotFull;
    /**
     * Declared with its concrete video view class, so the argument must be that class or a
     * subclass. Code that calls that class's own methods can use this field without a cast.
     */
    @NonNull
    public final talteto.iotview.com.ui.ijk.media.IjkVideoView videoView;
    /**
     * ImageView and AppCompatImageView slots are mixed from here down to ivZoomPlus.
     * AppCompatImageView extends ImageView, so an AppCompatImageView argument fits any of these
     * slots, but a plain ImageView fits only the slots typed ImageView.
     */
    @NonNull
    public final android.widget.ImageView ivFingerTrack;
    @NonNull
    public final android.widget.ImageView ivLivePlayCloud;
    /**
     * Unlike its ImageView neighbours, this slot is typed ViewLinkageImage. An argument whose
     * static type is plain ImageView put here would not compile, so a mix-up at this position is
     * caught at build time.
     */
    @NonNull
    public final libp.camera.ui.ViewLinkageImage ivLinkage;
    @NonNull
    public final android.widget.ImageView ivLivePlaySd;
    /**
     * The first AppCompatImageView slot. Its argument must be declared as AppCompatImageView or a
     * subclass, so a view held only as ImageView has to be cast before it can be passed here.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivPlayDetailedClose;
    @NonNull
    public final android.widget.ImageView ivPlayDetailedOpen;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamAllSetting;
    @NonNull
    public final android.widget.ImageView ivStreamCloudExpired;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivSignal;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivExitFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullEthernet;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivFullDefinition;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullMute;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullRecord;
    /**
     * A plain ImageView slot between AppCompatImageView neighbours. Its argument may be either
     * class, but moving it one place up or down would require an AppCompatImageView.
     */
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullShakeClose;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivSignalFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSnap;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSpeak;
    @NonNull
    public final android.widget.ImageView ivStreamLiveFullZoomAnim;
    @NonNull
    public final android.widget.ImageView ivFullZoomIn;
    @NonNull
    public final android.widget.ImageView ivFullZoomOut;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStreamLiveMute;
    @NonNull
    public final android.widget.ImageView ivAddPreset;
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
    public final android.widget.ImageView ivPtzCalibration;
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
    public final androidx.appcompat.widget.AppCompatImageView ivDefinition;
    @NonNull
    public final android.widget.ImageView ivStreamTrack;
    @NonNull
    public final android.widget.ImageView ivStreamTrackSmall;
    @NonNull
    public final android.widget.ImageView ivStreamUsbCharging;
    @NonNull
    public final android.widget.ImageView ivZoomIn;
    @NonNull
    public final android.widget.ImageView ivZoomOut;
    @NonNull
    public final android.widget.ImageView ivZoom101;
    @NonNull
    public final android.widget.ImageView ivZoom101Click;
    @NonNull
    public final android.widget.ImageView ivFinger;
    @NonNull
    public final android.widget.ImageView ivZoomMinus;
    @NonNull
    public final android.widget.ImageView ivZoomPlus;
    /**
     * layoutLinkage and llStreamSnapPreview are the only two LinearLayout slots. Their arguments
     * can be swapped with each other without a compile error, but not with any other slot in the
     * list.
     */
    @NonNull
    public final android.widget.LinearLayout layoutLinkage;
    @NonNull
    public final android.widget.LinearLayout llStreamSnapPreview;
    /**
     * Typed with its own player class, which is distinct from videoView's type. A mix-up between
     * these two arguments fails to compile unless one type extends the other.
     */
    @NonNull
    public final libp.camera.player.NPlayer player;
    @NonNull
    public final android.widget.ProgressBar loadingView;
    /**
     * A ConstraintLayout slot outside the run of ConstraintLayout fields near the top. It still
     * shares their type, so exchanging its argument with any of theirs would compile and go
     * unnoticed.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout playbackBar;
    /**
     * tvTotalTime and tvCurrentTime are both TextView slots, interleaved with image slots rather
     * than kept next to each other. Only matching this same interleaved order in the constructor
     * call keeps each one wired to its own view.
     */
    @NonNull
    public final android.widget.TextView tvTotalTime;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlFull;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlMute;
    @NonNull
    public final android.widget.TextView tvCurrentTime;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlRecord;
    /**
     * A SeekBar's progress runs from its minimum to its maximum, 0 to 100 unless changed. Its
     * change listener receives a fromUser flag that separates drags from setProgress calls made in
     * code.
     */
    @NonNull
    public final android.widget.SeekBar seekBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView playControlSnap;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivPlayPause;
    @NonNull
    public final libp.camera.ui.ViewRecycler rvStreamLivePreset;
    /**
     * Pull-to-refresh and load-more container from the SmartRefreshLayout library. Its
     * finishRefresh and finishLoadMore calls end the progress state that its own pull gestures
     * start.
     */
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout srlStreamLivePreset;
    /**
     * This is the appcompat Toolbar, not android.widget.Toolbar. Only the appcompat class can be
     * given to AppCompatActivity.setSupportActionBar.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * cloudTimeline and rulerView share the ViewRunTimeRuler type. The constructor cannot tell if
     * they are passed in each other's place, so the argument order alone decides which ruler each
     * field holds.
     */
    @NonNull
    public final libp.camera.ui.ruler.ViewRunTimeRuler cloudTimeline;
    @NonNull
    public final libp.camera.ui.ruler.ViewRunTimeRuler rulerView;
    /**
     * TextView and AppCompatTextView slots run from here through tvError. AppCompatTextView
     * extends TextView, so only the six AppCompatTextView slots reject an argument declared as
     * plain TextView.
     */
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView coverMask;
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
    /**
     * One of the six AppCompatTextView slots. Its argument must be declared as AppCompatTextView
     * or a subclass, so a view held only as TextView needs a cast before it is passed.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvLoadMore;
    @NonNull
    public final android.widget.TextView tvSpeed;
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
    public final android.widget.TextView tvRecordTime;
    @NonNull
    public final android.widget.TextView tvStreamLives;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvEventType;
    @NonNull
    public final android.widget.TextView tvStreamQuickSetting;
    @NonNull
    public final android.widget.TextView tvStreamShake;
    @NonNull
    public final android.widget.TextView tvStreamTrack;
    @NonNull
    public final android.widget.TextView tvError;
    /**
     * vStreamFullTopMask and vStreamLiveBottomBg are typed plain View, so any view class at these
     * positions compiles. Code that needs methods of a more specific class must cast first.
     */
    @NonNull
    public final android.view.View vStreamFullTopMask;
    @NonNull
    public final android.view.View vStreamLiveBottomBg;
    @NonNull
    public final libp.camera.ui.NoScrollViewPager viewPager;
    /**
     * The two ViewRocker slots share a type, so the compiler cannot catch vrStreamLiveFullShake
     * and vrStreamLiveShake trading places in the constructor call.
     */
    @NonNull
    public final libp.camera.ui.ViewRocker vrStreamLiveFullShake;
    @NonNull
    public final libp.camera.ui.ViewRocker vrStreamLiveShake;
    /**
     * zoomRuler and fullZoomRuler share the ViewZoomRuler type. As with the other same-typed
     * pairs, only their place in the parameter list decides which view each field gets.
     */
    @NonNull
    public final libp.camera.ui.ruler.ViewZoomRuler zoomRuler;
    /**
     * The final-field list ends here, and its order matches the constructor's parameter order from
     * btnStreamWarnTips to fullZoomRuler. Adding or removing a view means changing the field, the
     * parameter, the assignment and the subclass's call together.
     */
    @NonNull
    public final libp.camera.ui.ruler.ViewZoomRuler fullZoomRuler;

    // Views the live view binds that are no more than places to show or hide; the Impl sets them
    // after the constructor, which holds at most 255 parameters.
    public android.view.View audioSwitch;
    public android.view.View bannerView;
    /**
     * Fields typed ConstraintLayout in this group accept only that class or a subclass on
     * assignment. Those typed View, such as centerButton, take any view but need a cast before
     * calling type-specific methods.
     */
    public androidx.constraintlayout.widget.ConstraintLayout bottomBar;
    public androidx.constraintlayout.widget.ConstraintLayout bottomControlBar;
    public androidx.constraintlayout.widget.ConstraintLayout bottomMenuCloud;
    public androidx.constraintlayout.widget.ConstraintLayout bottomMenuExtra;
    public androidx.constraintlayout.widget.ConstraintLayout bottomMenuMain;
    public androidx.constraintlayout.widget.ConstraintLayout bottomMenuMore;
    public android.view.View centerButton;
    public android.view.View centerOverlay;
    public android.view.View channelButton;
    public android.view.View channelControl;
    public androidx.constraintlayout.widget.ConstraintLayout clBackFilter;
    public androidx.constraintlayout.widget.ConstraintLayout clPauseCover;
    public androidx.constraintlayout.widget.ConstraintLayout clRecording;
    public androidx.constraintlayout.widget.ConstraintLayout cloudBadge;
    public androidx.constraintlayout.widget.ConstraintLayout cloudTip;
    public androidx.constraintlayout.widget.ConstraintLayout controlBackground;
    public androidx.constraintlayout.widget.ConstraintLayout controlBar;
    public androidx.constraintlayout.widget.ConstraintLayout controlGroup;
    public androidx.constraintlayout.widget.ConstraintLayout controlLayout;
    public androidx.constraintlayout.widget.ConstraintLayout floatingBar;
    public androidx.constraintlayout.widget.ConstraintLayout focusLayout;
    public android.view.View fullControlBar;
    public android.view.View fullRecordTip;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenBar;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenLeftBar;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenMenu;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenPanel;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenPtz;
    public androidx.constraintlayout.widget.ConstraintLayout fullScreenRightBar;
    public android.view.View fullSettingButton;
    public android.view.View fullTrackButton;
    public android.view.View fullscreenControl;
    public android.view.View hostControlView;
    public android.view.View hostSettingButton;
    /**
     * The ImageView-typed fields from here through ivZoomSwitch can also hold an
     * AppCompatImageView, since that class extends ImageView.
     */
    public android.widget.ImageView ivCalibrationAdd;
    public android.widget.ImageView ivControlCenter;
    public android.widget.ImageView ivControlExtra;
    public android.widget.ImageView ivControlLeft;
    public android.widget.ImageView ivControlRight;
    public android.widget.ImageView ivFullDetailedOpen;
    public android.widget.ImageView ivFullSmd;
    public android.widget.ImageView ivFullZoomPanel;
    public android.widget.ImageView ivJoystickCollapse;
    public android.widget.ImageView ivPlaybackTools;
    public android.widget.ImageView ivPtzReset;
    public android.widget.ImageView ivResume;
    public android.widget.ImageView ivShowFilter;
    public android.widget.ImageView ivStreamLiveSetting;
    public android.widget.ImageView ivSwitchScreen;
    public android.widget.ImageView ivTipClose;
    public android.widget.ImageView ivTrackTip;
    public android.widget.ImageView ivZoomArrow;
    public android.widget.ImageView ivZoomPanel;
    public android.widget.ImageView ivZoomReset;
    public android.widget.ImageView ivZoomSwitch;
    /**
     * Like the other non-final ConstraintLayout fields, these landscape and layout fields start as
     * null. Calling setVisibility or another method on one that was never assigned throws
     * NullPointerException.
     */
    public androidx.constraintlayout.widget.ConstraintLayout landscapeBottomBar;
    public androidx.constraintlayout.widget.ConstraintLayout landscapeControl;
    public androidx.constraintlayout.widget.ConstraintLayout landscapeLeftPanel;
    public androidx.constraintlayout.widget.ConstraintLayout landscapeMenu;
    public androidx.constraintlayout.widget.ConstraintLayout landscapeRightPanel;
    public androidx.constraintlayout.widget.ConstraintLayout landscapeZoomView;
    public androidx.constraintlayout.widget.ConstraintLayout layoutBackEmpty;
    public androidx.constraintlayout.widget.ConstraintLayout layoutCalibrationTips;
    public androidx.constraintlayout.widget.ConstraintLayout layoutCloud;
    public androidx.constraintlayout.widget.ConstraintLayout layoutControl;
    public androidx.constraintlayout.widget.ConstraintLayout layoutFreeCloud;
    public androidx.constraintlayout.widget.ConstraintLayout layoutFullSideTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutHelpTip;
    public androidx.constraintlayout.widget.ConstraintLayout layoutHostTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutLinkageFrame;
    public androidx.constraintlayout.widget.ConstraintLayout layoutLiveControls;
    public androidx.constraintlayout.widget.ConstraintLayout layoutLiveInfo;
    public androidx.constraintlayout.widget.ConstraintLayout layoutMonitor;
    public androidx.constraintlayout.widget.ConstraintLayout layoutOffline;
    public androidx.constraintlayout.widget.ConstraintLayout layoutOverlay;
    public androidx.constraintlayout.widget.ConstraintLayout layoutPtz;
    public androidx.constraintlayout.widget.ConstraintLayout layoutSideTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutSleep;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTip;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTop;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTopTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTrackTip;
    public androidx.constraintlayout.widget.ConstraintLayout layoutUpgrade;
    public androidx.constraintlayout.widget.ConstraintLayout layoutZoomTips;
    public android.view.View leftControlBar;
    public androidx.constraintlayout.widget.ConstraintLayout liveHint;
    public androidx.constraintlayout.widget.ConstraintLayout liveMenu;
    public androidx.constraintlayout.widget.ConstraintLayout liveOverlay;
    public android.view.View maskView;
    public androidx.constraintlayout.widget.ConstraintLayout menuLayout;
    public android.view.View muteControl;
    public android.view.View noRecordLayout;
    public android.view.View noticeBar;
    public androidx.constraintlayout.widget.ConstraintLayout playbackSeekLayout;
    public androidx.constraintlayout.widget.ConstraintLayout playbackTipLayout;
    public androidx.constraintlayout.widget.ConstraintLayout playbackTools;
    public androidx.constraintlayout.widget.ConstraintLayout portraitPanel;
    public androidx.constraintlayout.widget.ConstraintLayout progressLayout;
    public android.view.View ptzButton;
    public android.view.View ptzFullButton;
    public android.view.View ptzSwitch;
    public android.view.View ptzView;
    public android.view.View recordPageIndexTv;
    public android.view.View recordTimeLayout;
    public android.view.View recordTip;
    public android.view.View rightControlBar;
    public android.view.View rockerView;
    public android.view.View sdSpeed;
    public androidx.constraintlayout.widget.ConstraintLayout sidePanel;
    public android.view.View speakerControl;
    public android.view.View statusIcon;
    public android.view.View statusLabel;
    public android.view.View streamInfoLabel;
    public androidx.constraintlayout.widget.ConstraintLayout tabLayout;
    public android.view.View tipsView;
    public android.view.View topBar;
    public android.view.View topControlBar;
    public android.view.View trackHint;
    /**
     * These TextView-typed fields also accept an AppCompatTextView. Calling setText on one that
     * was never assigned throws NullPointerException rather than doing nothing.
     */
    public android.widget.TextView tvPushType;
    public android.widget.TextView tvStreamLiveManage;
    public android.widget.TextView tvTimeSegment;
    public android.widget.TextView tvTip;
    public android.widget.TextView tvUpgrade;
    public android.view.View viewStreamLiveCover;
    public androidx.constraintlayout.widget.ConstraintLayout zoomBarLabel;
    public androidx.constraintlayout.widget.ConstraintLayout zoomBarTrack;
    public androidx.constraintlayout.widget.ConstraintLayout zoomControls;
    public android.widget.ImageView zoomIndicator;
    public androidx.constraintlayout.widget.ConstraintLayout zoomRulerBar;
    public androidx.constraintlayout.widget.ConstraintLayout zoomSwitch;
    /**
     * Last of the non-final fields. Adding another to this group needs no constructor change, so
     * the group can grow without touching the parameter list.
     */
    public androidx.constraintlayout.widget.ConstraintLayout zoomTip;
    /**
     * Protected, so it can be called only from a subclass or from code in this package. It takes
     * three base arguments and then 127 views, 130 parameters in all. Many slots share a type, so
     * the views must come in exactly the listed order. Only the views in the parameter list are
     * set here, so the non-final fields above are still null when it returns.
     */
    protected MasterActStreamBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnStreamWarnTips
        , libp.camera.ui.ViewBattery batteryView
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
        , androidx.constraintlayout.widget.ConstraintLayout clLiveBottom
        , androidx.constraintlayout.widget.ConstraintLayout clLiveBottomContent
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLivePreset
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShake
        , androidx.constraintlayout.widget.ConstraintLayout clStreamLiveShakeControl
        , androidx.constraintlayout.widget.ConstraintLayout clPlaybackRuler
        , androidx.constraintlayout.widget.ConstraintLayout clStreamQuickSetting
        , androidx.constraintlayout.widget.ConstraintLayout clStreamShake
        , androidx.constraintlayout.widget.ConstraintLayout clStreamSolarCharging
        , androidx.constraintlayout.widget.ConstraintLayout clStreamStatBar
        , androidx.constraintlayout.widget.ConstraintLayout playErrorLayout
        , androidx.constraintlayout.widget.ConstraintLayout clZoomPanel
        , androidx.constraintlayout.widget.Group gStreamFull
        , androidx.constraintlayout.widget.Guideline gStreamLiveFullMiddle
        , androidx.constraintlayout.widget.Group gStreamNotFull
        , talteto.iotview.com.ui.ijk.media.IjkVideoView videoView
        , android.widget.ImageView ivFingerTrack
        , android.widget.ImageView ivLivePlayCloud
        , libp.camera.ui.ViewLinkageImage ivLinkage
        , android.widget.ImageView ivLivePlaySd
        , androidx.appcompat.widget.AppCompatImageView ivPlayDetailedClose
        , android.widget.ImageView ivPlayDetailedOpen
        , androidx.appcompat.widget.AppCompatImageView ivStreamAllSetting
        , android.widget.ImageView ivStreamCloudExpired
        , androidx.appcompat.widget.AppCompatImageView ivSignal
        , androidx.appcompat.widget.AppCompatImageView ivExitFull
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFull
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullEthernet
        , androidx.appcompat.widget.AppCompatImageView ivFullDefinition
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullMute
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullRecord
        , android.widget.ImageView ivStreamLiveFullShakeClose
        , androidx.appcompat.widget.AppCompatImageView ivSignalFull
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSnap
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveFullSpeak
        , android.widget.ImageView ivStreamLiveFullZoomAnim
        , android.widget.ImageView ivFullZoomIn
        , android.widget.ImageView ivFullZoomOut
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveMute
        , android.widget.ImageView ivAddPreset
        , android.widget.ImageView ivStreamLivePresetClose
        , android.widget.ImageView ivStreamLiveRecord
        , androidx.appcompat.widget.AppCompatImageView ivStreamLiveRecordPoint
        , android.widget.ImageView ivStreamLiveSnap
        , android.widget.ImageView ivStreamLiveSpeak
        , android.widget.ImageView ivPtzCalibration
        , android.widget.ImageView ivStreamQuickSetting
        , android.widget.ImageView ivStreamShake
        , android.widget.ImageView ivStreamSlalarm
        , androidx.appcompat.widget.AppCompatImageView ivStreamSnapPreview
        , android.widget.ImageView ivStreamSolarCharging
        , androidx.appcompat.widget.AppCompatImageView ivDefinition
        , android.widget.ImageView ivStreamTrack
        , android.widget.ImageView ivStreamTrackSmall
        , android.widget.ImageView ivStreamUsbCharging
        , android.widget.ImageView ivZoomIn
        , android.widget.ImageView ivZoomOut
        , android.widget.ImageView ivZoom101
        , android.widget.ImageView ivZoom101Click
        , android.widget.ImageView ivFinger
        , android.widget.ImageView ivZoomMinus
        , android.widget.ImageView ivZoomPlus
        , android.widget.LinearLayout layoutLinkage
        , android.widget.LinearLayout llStreamSnapPreview
        , libp.camera.player.NPlayer player
        , android.widget.ProgressBar loadingView
        , androidx.constraintlayout.widget.ConstraintLayout playbackBar
        , android.widget.TextView tvTotalTime
        , androidx.appcompat.widget.AppCompatImageView playControlFull
        , androidx.appcompat.widget.AppCompatImageView playControlMute
        , android.widget.TextView tvCurrentTime
        , androidx.appcompat.widget.AppCompatImageView playControlRecord
        , android.widget.SeekBar seekBar
        , androidx.appcompat.widget.AppCompatImageView playControlSnap
        , androidx.appcompat.widget.AppCompatImageView ivPlayPause
        , libp.camera.ui.ViewRecycler rvStreamLivePreset
        , com.scwang.smart.refresh.layout.SmartRefreshLayout srlStreamLivePreset
        , androidx.appcompat.widget.Toolbar toolbar
        , libp.camera.ui.ruler.ViewRunTimeRuler cloudTimeline
        , libp.camera.ui.ruler.ViewRunTimeRuler rulerView
        , android.widget.TextView tvTitle
        , android.widget.TextView coverMask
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
        , androidx.appcompat.widget.AppCompatTextView tvLoadMore
        , android.widget.TextView tvSpeed
        , androidx.appcompat.widget.AppCompatTextView tvStreamLiveCalibRate
        , android.widget.TextView tvStreamLiveFullKb
        , android.widget.TextView tvStreamLiveFullLives
        , androidx.appcompat.widget.AppCompatTextView tvStreamLiveGuard
        , androidx.appcompat.widget.AppCompatTextView tvStreamLivePreset
        , android.widget.TextView tvStreamLivePresetTxt
        , android.widget.TextView tvRecordTime
        , android.widget.TextView tvStreamLives
        , androidx.appcompat.widget.AppCompatTextView tvDate
        , androidx.appcompat.widget.AppCompatTextView tvEventType
        , android.widget.TextView tvStreamQuickSetting
        , android.widget.TextView tvStreamShake
        , android.widget.TextView tvStreamTrack
        , android.widget.TextView tvError
        , android.view.View vStreamFullTopMask
        , android.view.View vStreamLiveBottomBg
        , libp.camera.ui.NoScrollViewPager viewPager
        , libp.camera.ui.ViewRocker vrStreamLiveFullShake
        , libp.camera.ui.ViewRocker vrStreamLiveShake
        , libp.camera.ui.ruler.ViewZoomRuler zoomRuler
        , libp.camera.ui.ruler.ViewZoomRuler fullZoomRuler) {
        // super must come first in a Java constructor. ViewDataBinding keeps _root as the view
        // that getRoot() returns, uses _localFieldCount to size its table of observed local
        // fields, and stores _bindingComponent as the component used for binding adapters.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment copies one argument into its field without any check. None of these
        // lines reads another field, so their order among themselves does not matter; what matters
        // is that each field takes the parameter of the same name.
        this.btnStreamWarnTips = btnStreamWarnTips;
        this.batteryView = batteryView;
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
        this.clLiveBottom = clLiveBottom;
        this.clLiveBottomContent = clLiveBottomContent;
        this.clStreamLivePreset = clStreamLivePreset;
        this.clStreamLiveShake = clStreamLiveShake;
        this.clStreamLiveShakeControl = clStreamLiveShakeControl;
        this.clPlaybackRuler = clPlaybackRuler;
        this.clStreamQuickSetting = clStreamQuickSetting;
        this.clStreamShake = clStreamShake;
        this.clStreamSolarCharging = clStreamSolarCharging;
        this.clStreamStatBar = clStreamStatBar;
        this.playErrorLayout = playErrorLayout;
        this.clZoomPanel = clZoomPanel;
        this.gStreamFull = gStreamFull;
        this.gStreamLiveFullMiddle = gStreamLiveFullMiddle;
        this.gStreamNotFull = gStreamNotFull;
        this.videoView = videoView;
        this.ivFingerTrack = ivFingerTrack;
        this.ivLivePlayCloud = ivLivePlayCloud;
        this.ivLinkage = ivLinkage;
        this.ivLivePlaySd = ivLivePlaySd;
        this.ivPlayDetailedClose = ivPlayDetailedClose;
        this.ivPlayDetailedOpen = ivPlayDetailedOpen;
        this.ivStreamAllSetting = ivStreamAllSetting;
        this.ivStreamCloudExpired = ivStreamCloudExpired;
        this.ivSignal = ivSignal;
        this.ivExitFull = ivExitFull;
        this.ivStreamLiveFull = ivStreamLiveFull;
        this.ivStreamLiveFullEthernet = ivStreamLiveFullEthernet;
        this.ivFullDefinition = ivFullDefinition;
        this.ivStreamLiveFullMute = ivStreamLiveFullMute;
        this.ivStreamLiveFullRecord = ivStreamLiveFullRecord;
        this.ivStreamLiveFullShakeClose = ivStreamLiveFullShakeClose;
        this.ivSignalFull = ivSignalFull;
        this.ivStreamLiveFullSnap = ivStreamLiveFullSnap;
        this.ivStreamLiveFullSpeak = ivStreamLiveFullSpeak;
        this.ivStreamLiveFullZoomAnim = ivStreamLiveFullZoomAnim;
        this.ivFullZoomIn = ivFullZoomIn;
        this.ivFullZoomOut = ivFullZoomOut;
        this.ivStreamLiveMute = ivStreamLiveMute;
        this.ivAddPreset = ivAddPreset;
        this.ivStreamLivePresetClose = ivStreamLivePresetClose;
        this.ivStreamLiveRecord = ivStreamLiveRecord;
        this.ivStreamLiveRecordPoint = ivStreamLiveRecordPoint;
        this.ivStreamLiveSnap = ivStreamLiveSnap;
        this.ivStreamLiveSpeak = ivStreamLiveSpeak;
        this.ivPtzCalibration = ivPtzCalibration;
        this.ivStreamQuickSetting = ivStreamQuickSetting;
        this.ivStreamShake = ivStreamShake;
        this.ivStreamSlalarm = ivStreamSlalarm;
        this.ivStreamSnapPreview = ivStreamSnapPreview;
        this.ivStreamSolarCharging = ivStreamSolarCharging;
        this.ivDefinition = ivDefinition;
        this.ivStreamTrack = ivStreamTrack;
        this.ivStreamTrackSmall = ivStreamTrackSmall;
        this.ivStreamUsbCharging = ivStreamUsbCharging;
        this.ivZoomIn = ivZoomIn;
        this.ivZoomOut = ivZoomOut;
        this.ivZoom101 = ivZoom101;
        this.ivZoom101Click = ivZoom101Click;
        this.ivFinger = ivFinger;
        this.ivZoomMinus = ivZoomMinus;
        this.ivZoomPlus = ivZoomPlus;
        this.layoutLinkage = layoutLinkage;
        this.llStreamSnapPreview = llStreamSnapPreview;
        this.player = player;
        this.loadingView = loadingView;
        this.playbackBar = playbackBar;
        this.tvTotalTime = tvTotalTime;
        this.playControlFull = playControlFull;
        this.playControlMute = playControlMute;
        this.tvCurrentTime = tvCurrentTime;
        this.playControlRecord = playControlRecord;
        this.seekBar = seekBar;
        this.playControlSnap = playControlSnap;
        this.ivPlayPause = ivPlayPause;
        this.rvStreamLivePreset = rvStreamLivePreset;
        this.srlStreamLivePreset = srlStreamLivePreset;
        this.toolbar = toolbar;
        this.cloudTimeline = cloudTimeline;
        this.rulerView = rulerView;
        this.tvTitle = tvTitle;
        this.coverMask = coverMask;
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
        this.tvLoadMore = tvLoadMore;
        this.tvSpeed = tvSpeed;
        this.tvStreamLiveCalibRate = tvStreamLiveCalibRate;
        this.tvStreamLiveFullKb = tvStreamLiveFullKb;
        this.tvStreamLiveFullLives = tvStreamLiveFullLives;
        this.tvStreamLiveGuard = tvStreamLiveGuard;
        this.tvStreamLivePreset = tvStreamLivePreset;
        this.tvStreamLivePresetTxt = tvStreamLivePresetTxt;
        this.tvRecordTime = tvRecordTime;
        this.tvStreamLives = tvStreamLives;
        this.tvDate = tvDate;
        this.tvEventType = tvEventType;
        this.tvStreamQuickSetting = tvStreamQuickSetting;
        this.tvStreamShake = tvStreamShake;
        this.tvStreamTrack = tvStreamTrack;
        this.tvError = tvError;
        this.vStreamFullTopMask = vStreamFullTopMask;
        this.vStreamLiveBottomBg = vStreamLiveBottomBg;
        this.viewPager = viewPager;
        this.vrStreamLiveFullShake = vrStreamLiveFullShake;
        this.vrStreamLiveShake = vrStreamLiveShake;
        this.zoomRuler = zoomRuler;
        // Last assignment. When the constructor returns, every final field holds its argument and
        // only the non-final fields declared above are still unset.
        this.fullZoomRuler = fullZoomRuler;
    }
}
